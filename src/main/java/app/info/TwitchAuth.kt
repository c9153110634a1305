/*
 * Runs Twitch login through an OAuth activity started by OAuthJobLauncher, then fetches the
 * signed-in user's profile. start builds the authorize URL with a generated state and the
 * token-exchange parameters, and launches the job with request code 105. onActivityResult reads
 * the returned JSON, stores the access token in AccessTokenProvider, and calls the Helix users
 * endpoint with it as a Bearer header. TwitchUserHandler receives that reply on the main thread
 * and reports success or failure.
 */
package app.info

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider
import app.ref.RandomStrings
import app.result.OAuthJobLauncher
import auth.core.AuthHandler
import auth.core.AuthManager
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.rx.rxString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import login.error.LoginException
import tortafen.authsocial.intenal.oauth.AccessTokenProvider
import tortafen.sdk.util.createJSONObject
import tortafen.sdk.util.getJSONString

/**
 * Twitch login provider based on the OAuth flow
 */
class TwitchAuth(activity: FragmentActivity?) : AuthHandler(activity) {

    val config by lazy {
        AuthManager.getConfig(LoginProvider.TWITCH) as TwitchConfig
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /**
         *  Called when the OAuth activity returns its result.
         */
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            // data!! throws if an OK result arrives without an intent. A missing extra falls back
            // to an empty JSON object.
            val resultString = data!!.getStringExtra("5007b400-fe6c-4e65-834b-42ec5b91cd6e") ?: "{}"

            val resultData = resultString.createJSONObject()
            if (resultData != null) {
                val accessToken = resultData.getJSONString("access_token", "")
                if (accessToken.isNotEmpty()) {
                    // The token is stored before the profile request runs, so it stays set even if
                    // that request fails.
                    AccessTokenProvider.accessToken = accessToken

                    val token = "Bearer $accessToken"

                    val disposable = "https://api.twitch.tv/helix/users"
                        .httpGet()
                        .header("Authorization" to token)
                        .rxString()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TwitchUserHandler(this, accessToken))
                    // The subscription is kept in the handler's disposables. The return skips the
                    // error reports below.
                    disposables.add(disposable)
                    return
                }
                notifyError(LoginException("Failed to get results."))
                return
            }

            notifyError(LoginException("Failed to get results."))
            return
        }

        /**
         * User has cancelled his action
         */
        if (requestCode == 105 && resultCode != Activity.RESULT_OK)
            // Any non-OK result for request 105 counts as a cancellation. Other request codes are
            // ignored.
            notifyError(LoginException("User has cancelled the job."))
    }

    /**
     * Start an OAuth activity to get an access_token
     */
    override fun start() {
        // The generated state is embedded in the authorize URL.
        val state = RandomStrings.generate(22)
        // Resolves the Twitch configuration before the job is launched
        config

        val url =
            "https://id.twitch.tv/oauth2/authorize?client_id=&response_type=code&redirect_uri=&state=${state}&scope=user:edit"
        // These token-exchange parameters go to the launcher together with the token endpoint URL
        // below.
        val paramsMap = hashMapOf(
            "redirect_uri" to "",
            "client_id" to "",
            "client_secret" to "",
            "grant_type" to "authorization_code"
        )
        val request = "https://id.twitch.tv/oauth2/token"

        OAuthJobLauncher.launch(
            activity,
            105,
            LoginProvider.TWITCH,
            url,
            "Login to Platform",
            request,
            paramsMap
        )
    }

}
