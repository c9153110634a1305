/*
 * On a Google tap, shows the fancy dialog's progress bar and starts Google login through its Auth;
 * requireView throws if the view is gone.
 */
package app.login2

import android.view.View
import android.widget.ProgressBar
import tortafen.octomobsdk.R
import tortafen.sdk.util.beVisible

class DialogGoogleLoginClickListener(private val fragment: FancyAuthDialog) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        fragment.let {
            val pb = it.requireView().findViewById<ProgressBar>(R.id.pb)
            pb.beVisible()
            it.auth.authGoogle()
        }
    }
}
