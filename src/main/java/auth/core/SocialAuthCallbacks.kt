package auth.core

import app.callback.LoginCallback
import app.login.LoginResultItem

/**
 * The LoginCallback every social module reports to: a result goes to onResult, a failure to
 * onError.
 */
internal class SocialAuthCallbacks(
    private val onResult: (LoginResultItem) -> Unit,
    private val onError: (Throwable) -> Unit
) : LoginCallback {
    override fun onComplete(loginResult: LoginResultItem?, throwable: Throwable?) {
        // A result is preferred over an error. When both are null, neither handler is called.
        when {
            loginResult != null -> onResult(loginResult)
            throwable != null -> onError(throwable)
        }
    }
}
