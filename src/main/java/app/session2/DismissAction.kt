package app.session2

import app.view.ContentDialog

class ActionInvoker(val handler: ContentDialog) : () -> Unit {
    override fun invoke() {
        handler.dismissDialog()
    }
}
