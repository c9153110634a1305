/*
 * Packs an OAuth login's settings into an Intent and starts AuthJobs for a result; AuthJobs reads
 * the url, title, token URL and params back under these keys.
 */
package app.result

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider

/**
 * Opens AuthJobs for an OAuth login; the activity's result comes back to [activity] under
 * [requestCode].
 */
object OAuthJobLauncher {
    const val EXTRA_PROVIDER = "provider"
    const val EXTRA_URL = "url"
    const val EXTRA_TITLE = "title"
    const val EXTRA_TOKEN_URL = "token_url"
    /**
     * Sent as a Serializable HashMap; AuthJobs casts it back and appends the code.
     */
    const val EXTRA_PARAMS = "params"

    @JvmStatic
    fun launch(
        activity: FragmentActivity?,
        requestCode: Int,
        provider: LoginProvider,
        url: String,
        title: String,
        tokenUrl: String,
        params: HashMap<String, String>
    ) {
        val intent = Intent(activity, AuthJobs::class.java)
            .putExtra(EXTRA_PROVIDER, provider)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_TOKEN_URL, tokenUrl)
            .putExtra(EXTRA_PARAMS, params)
        // With a null activity nothing starts and no result arrives.
        activity?.startActivityForResult(intent, requestCode)
    }
}
