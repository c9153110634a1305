package app.auth

import login.Platform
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
        PrefSession.loginState = when (owner.loginResult.platform) {
            Platform.GOOGLE -> LoginState.GOOGLE
            Platform.GOOGLE_PLAY -> LoginState.GOOGLE_PLAY
            Platform.FB -> LoginState.FACEBOOK
            Platform.VK -> LoginState.VKONTAKTE
            else -> LoginState.GUEST
        }
        val callBack = owner.auth.callBack
        if (!Auth.isGameDataLoading && !PrefSession.authToken2.isNullOrBlank()) {
            Auth.isGameDataLoading = true
            TortaFenApi.initialize("https://core.", LoginRequestLambda(callBack, null))
        }
    }
}
