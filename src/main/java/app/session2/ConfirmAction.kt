/*
 * Reports true to the callback, then dismisses the given dialog, in that order.
 */
package app.session2

import app.view.ContentDialog

class ConfirmAction(val callback: (Boolean) -> Unit, val handler: ContentDialog) : () -> Unit {
    override fun invoke() {
        callback(true)
        handler.dismissDialog()
    }
}
