/*
 * Opens the password-restore URL from PrefGame in a browser via DialogUtils; the !! throws if no
 * URL is set.
 */
package app.login2

import android.view.View
import app.session2.DialogUtils
import tortafen.octomobsdk.shared.PrefGame

class RestorePasswordClickListener(private val fragment: LoginDialogFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        DialogUtils.browse(fragment, PrefGame.passwordRestoreURL!!, true)
    }

}
