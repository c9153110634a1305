package app.auth

import app.login.LoginResultItem
import login.Platform
import model.LoginRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefUser
import utils.decrypt

internal class LoginResultHandler(
    private val auth: Auth,
) : (LoginResultItem) -> Unit {

    override fun invoke(loginResult: LoginResultItem) {
        val request = LoginRequest().apply {
            this.accessToken = loginResult.accessToken
            this.id = loginResult.id
            this.version = when (loginResult.platform) {
                Platform.VK -> "5.90"
                else -> null
            }
        }
        val authType = when (loginResult.platform) {
            Platform.GOOGLE -> "google"
            Platform.GOOGLE_PLAY -> "google_play"
            Platform.FB -> "fb"
            Platform.VK -> "vk"
            else -> "null"
        }
        val authAppId = when (loginResult.platform) {
            Platform.GOOGLE -> PrefUser.authAppIdGoogle?.decrypt()
            Platform.GOOGLE_PLAY -> PrefUser.authAppIdGooglePlay?.decrypt()
            Platform.FB -> PrefUser.authAppIdFb?.decrypt()
            Platform.VK -> PrefUser.authAppIdVk?.decrypt()
            else -> "null"
        }
        auth.analytic.logRegister(loginResult)
        PrefUser.userIdSocial = loginResult.id
        PrefUser.platform = loginResult.platform.name
        PrefUser.userName = loginResult.name
        PrefUser.email = loginResult.email
        PrefUser.userNikNameSocial = loginResult.nickname
        PrefUser.profilePicture = loginResult.profilePicture
        PrefUser.gender = loginResult.gender
        PrefUser.birthday = loginResult.birthday
        request.mergeConfirmed = false
        TortaFenApi.initialize(block = LoginApiRequest(auth, request, authType, authAppId, loginResult))
        auth.resultCallback?.invoke(loginResult)
    }
}
