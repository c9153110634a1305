package social.login

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import io.reactivex.functions.BiConsumer

/**
 * Result of checking a stored GitHub token: a valid one signs in with it, anything else starts the
 * OAuth flow again.
 */
class TokenConsumer(private val login: GithubLogin, private val token: String) :
    BiConsumer<Result<String, FuelError>?, Throwable?> {
    override fun accept(result: Result<String, FuelError>?, error: Throwable?) {
        // A success value with no error means the token still works. A failure, an error or a null
        // result restarts OAuth.
        if (error == null && result?.component1() != null) {
            login.loginWithToken(token)
        } else {
            login.startOAuthLogin()
        }
    }
}
