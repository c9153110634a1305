package app.login2

import android.view.View
import android.widget.ProgressBar
import tortafen.octomobsdk.R
import tortafen.sdk.util.beVisible

class DialogVkLoginClickListener(private val fragment: FancyAuthDialog) : View.OnClickListener {
    /**
     * Shows the progress bar, then starts VK login through the dialog's Auth.
     */
    override fun onClick(p0: View?) {
        // requireView throws if the view is gone. The bar is hidden again by DialogResultCallback
        // when the result arrives.
        val pb = fragment.requireView().findViewById<ProgressBar>(R.id.pb)
        pb.beVisible()
        fragment.auth.authVk()
    }
}
