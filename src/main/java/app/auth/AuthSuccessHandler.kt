/*
 * Runs after the external-auth request succeeds. It stores the response, marks the user as having
 * a real account, maps the login provider to a saved login state, and then may start the game-data
 * request.
 */
package app.auth

import app.login.LoginProvider
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

internal class AuthSuccessHandler(
    private val response: AuthResponse,
    private val owner: LoginApiRequest,
) {
    suspend fun handle() {
        response.saveToPref()
        PrefUser.userHaveRealAccount = true
        // Any provider not listed here is saved as GUEST.
        PrefSession.loginState = when (owner.loginResult.platform) {
            LoginProvider.GOOGLE -> LoginState.GOOGLE
            LoginProvider.GOOGLE_PLAY -> LoginState.GOOGLE_PLAY
            LoginProvider.FACEBOOK -> LoginState.FACEBOOK
            LoginProvider.VK -> LoginState.VKONTAKTE
            else -> LoginState.GUEST
        }
        val callBack = owner.auth.callBack
        // Auth.isGameDataLoading stops a second request while one is pending, and a missing or
        // blank token skips the request. GameDataLoader clears the flag on success, and
        // ClearAuthFlagLambda clears it on an API error.
        if (!Auth.isGameDataLoading && !PrefSession.authToken.isNullOrBlank()) {
            Auth.isGameDataLoading = true
            TortaFenApi("https://core.", GameDataRequest(callBack, null))
        }
    }
}
