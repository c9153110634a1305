/*
 * On a Google Play tap, shows the login dialog's progress bar and starts Google Play login through
 * its Auth; requireView throws without a view.
 */
package app.login2

import android.view.View
import android.widget.ProgressBar
import tortafen.octomobsdk.R
import tortafen.sdk.util.beVisible

class GooglePlayLoginClickListener(private val fragment: LoginDialogFragment) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        fragment.let {
            val pb = it.requireView().findViewById<ProgressBar>(R.id.pb)
            pb.beVisible()
            it.auth.authGooglePlay()
        }
    }
}
