/*
 * Wraps a dialog so that invoking this function dismisses it.
 */
package app.session2

import app.view.ContentDialog

class DismissAction(val handler: ContentDialog) : () -> Unit {
    override fun invoke() {
        handler.dismissDialog()
    }
}
