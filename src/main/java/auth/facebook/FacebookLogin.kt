/*
 * Runs Facebook login through LoginManager. start reads the FacebookConfig, launches a read or
 * publish permission login and registers a callback. The host must forward onActivityResult here,
 * since callbackManager delivers the login outcome only through that call. Success, or a cancel
 * when behaviorOnCancel is set, starts a Graph "me" request, and ProfileCallback turns the reply
 * into the result.
 */
package auth.facebook

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider
import auth.core.AuthHandler
import auth.core.AuthManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import login.error.LoginException

internal class FacebookLogin(activity: FragmentActivity) : AuthHandler(activity) {
    @JvmSynthetic
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun start() {
        val fbConfig = AuthManager.getConfig(LoginProvider.FACEBOOK) as FacebookConfig

        // The permissions list belongs to the shared config, so this addition stays in it after
        // start returns.
        if (fbConfig.requestEmail) {
            fbConfig.permissions.add("email")
        }

        when {
            fbConfig.publishPermissions -> {
                // The !! throws if the weakly held activity has already been released.
                LoginManager.getInstance().logInWithPublishPermissions(activity!!, fbConfig.permissions)
            }

            else -> {
                LoginManager.getInstance().logInWithReadPermissions(activity!!, fbConfig.permissions)
            }
        }

        // Registering after the launch still catches the outcome, because it arrives only when
        // onActivityResult later reaches callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                // With behaviorOnCancel set, a cancel takes the success path and fetches the
                // profile with whatever access token is current.
                if (fbConfig.behaviorOnCancel) {
                    fetchProfile(this@FacebookLogin)
                } else {
                    notifyError(
                        LoginException(
                            "User has cancelled the job. " +
                                    "If you prevent this error,set 'behaviorOnCancel` in FacebookConfig object."
                        )
                    )
                }
            }

            override fun onError(error: FacebookException) {
                notifyError(LoginException("Failed to get results.", error))
            }

            override fun onSuccess(loginResult: LoginResult) {
                fetchProfile(this@FacebookLogin)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes that do not belong to Facebook are ignored, so other handlers' results
        // never reach callbackManager.
        if (FacebookSdk.isFacebookRequestCode(requestCode))
            callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    @JvmSynthetic
    private fun fetchProfile(handler: FacebookLogin) {
        val fbConfig = AuthManager.getConfig(LoginProvider.FACEBOOK) as FacebookConfig
        val accessToken = AccessToken.getCurrentAccessToken()
        val profileCallback = ProfileCallback(handler, accessToken)

        // extraFields is added after a comma. For example, "picture" gives "id, name, email,
        // gender, birthday, first_name, picture", which is the field ProfileCallback reads the
        // picture URL from.
        val fields = "id, name, email, gender, birthday, first_name, ${fbConfig.settings.extraFields}"
        val request = GraphRequest.newMeRequest(accessToken, profileCallback)

        val parameters = Bundle()
        parameters.putString("fields", fields)
        request.parameters = parameters

        request.executeAsync()
    }
}
