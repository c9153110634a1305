/*
 * Signs a user into Firebase with a GitHub access token. start() either verifies a stored token
 * over HTTP and hands the reply to TokenConsumer on the main thread, or opens an OAuth job whose
 * result comes back through onActivityResult, which stores the token and calls loginWithToken.
 * Each subscription goes into disposables, and outcomes leave through notifySuccess or
 * notifyError.
 */
package social.login

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import auth.core.AuthHandler
import auth.core.AuthManager
import app.result.OAuthJobLauncher
import app.login.LoginProvider
import app.ref.CredentialSignIn
import com.github.kittinunf.fuel.core.extensions.authenticate
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.rx.rxString
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GithubAuthProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import login.error.LoginException
import tortafen.authsocial.intenal.oauth.AccessTokenProvider
import tortafen.sdk.util.createJSONObject
import tortafen.sdk.util.getJSONString

class GithubLogin(activity: FragmentActivity) : AuthHandler(activity) {

    private val firebaseAuth = FirebaseAuth.getInstance()

    /**
     * Resolved on first use, so AuthManager must hold a GitHub config by then; the cast throws if
     * it holds another type.
     */
    private val githubConfig: GithubConfig by lazy { AuthManager.getConfig(LoginProvider.GITHUB) as GithubConfig }

    /**
     * On success the raw token is copied onto the sign-in result before listeners hear of it; any
     * failure is wrapped in a LoginException.
     */
    fun loginWithToken(accessToken: String) {
        val credential = GithubAuthProvider.getCredential(accessToken)
        val disposable =
            CredentialSignIn.signIn(firebaseAuth, credential, activity, LoginProvider.GITHUB)
                .subscribe({
                    it.accessToken = accessToken
                    notifySuccess(it)
                }, {
                    notifyError(LoginException("Failed to get results.", it))
                })

        disposables.add(disposable)
    }

    val config: GithubConfig
        get() = githubConfig

    override fun start() {
        val token = AccessTokenProvider.accessToken
        if (token.isNotEmpty()) {
            // The client ID and secret serve as basic-auth credentials for checking the stored
            // token.
            val req =
                "https://api.github.com/applications/${config.clientID}/tokens/$token".httpGet()
                    .authenticate(
                        config.clientID ,
                        config.clientSecret
                    )

            // The request runs on an IO thread, and TokenConsumer receives the reply on the main
            // thread.
            val disposable = req.rxString().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TokenConsumer(this, token))
            disposables.add(disposable)
        } else {
            startOAuthLogin()
        }
    }

    fun startOAuthLogin() {
        var target = "https://github.com/login/oauth/authorize?client_id=${config.clientID}"
        // Scopes are comma-joined, so [user, repo] adds &scope=user,repo; with no scopes the
        // parameter is left out.
        if (config.scopes.isNotEmpty()) target += "&scope=" + config.scopes.joinToString(",")

        val postParams = hashMapOf(
            "client_id" to config.clientID,
            "client_secret" to config.clientSecret
        )

        OAuthJobLauncher.launch(
            activity,
            GITHUB_SIGN_IN,
            LoginProvider.GITHUB,
            target,
            "Login to Platform",
            "https://github.com/login/oauth/access_token",
            postParams
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored.
        if (requestCode == GITHUB_SIGN_IN && resultCode == Activity.RESULT_OK) {
            // The login screen returns its response as JSON under this extra key
            val json = data!!.getStringExtra("5007b400-fe6c-4e65-834b-42ec5b91cd6e") ?: "{}"
            // A missing extra or a reply without access_token gives an empty string, which is
            // reported as a failure.
            val result = json.createJSONObject()?.getJSONString("access_token") ?: ""
            if (result.isEmpty()) {
                notifyError(LoginException("Failed to get results."))
            } else {
                // The token is stored first, so a later start() verifies it instead of reopening
                // OAuth.
                AccessTokenProvider.accessToken = result
                loginWithToken(result)
            }
        } else if (requestCode == GITHUB_SIGN_IN) {
            notifyError(LoginException("User has cancelled the job."))
        }
    }

    companion object {
        private const val GITHUB_SIGN_IN = 100
    }

}
