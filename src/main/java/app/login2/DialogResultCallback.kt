package app.login2

import android.widget.ProgressBar
import app.login.LoginResultItem
import app.view.BaseDialog
import tortafen.octomobsdk.R
import tortafen.sdk.util.beGone

/**
 * The sign-in result callback that the login dialogs install on their Auth. Once the dialog's view
 * is gone it does nothing; else the progress bar is hidden, and the dialog closes only on a
 * non-null result.
 */
internal class DialogResultCallback(private val dialog: BaseDialog) : (LoginResultItem?) -> Unit {
    override fun invoke(result: LoginResultItem?) {
        // After onDestroyView the view is null, so a late result returns here without touching the
        // dialog.
        val pb = dialog.view?.findViewById<ProgressBar>(R.id.pb) ?: return
        pb.beGone()
        // A null result leaves the dialog open, with the progress bar already hidden.
        if (result != null) {
            dialog.dismissDialog()
        }
    }
}
