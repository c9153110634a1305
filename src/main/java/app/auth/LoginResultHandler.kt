/*
 * Turns a finished social login into a backend login request. It builds a SocialLoginRequest from
 * the token and id, and picks the auth type string and stored app id for the provider. It then
 * records the registration, copies the profile into PrefUser and fires LoginApiRequest through
 * TortaFenApi with force off. The result callback receives the login result straight away, without
 * waiting for the backend call.
 */
package app.auth

import app.login.LoginResultItem
import app.login.LoginProvider
import api.request.SocialLoginRequest
import app.session2.TextUtils
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefUser

internal class LoginResultHandler(
    private val auth: Auth,
) : (LoginResultItem) -> Unit {

    override fun invoke(loginResult: LoginResultItem) {
        val request = SocialLoginRequest().apply {
            this.accessToken = loginResult.accessToken
            this.externalId = loginResult.id
            // apiVersion is set only for LoginProvider.VK and stays null for every other provider.
            this.apiVersion = when (loginResult.platform) {
                LoginProvider.VK -> "5.90"
                else -> null
            }
        }
        val authType = when (loginResult.platform) {
            LoginProvider.GOOGLE -> "google"
            LoginProvider.GOOGLE_PLAY -> "google_play"
            LoginProvider.FACEBOOK -> "fb"
            LoginProvider.VK -> "vk"
            else -> "null"
        }
        // Each provider's stored app id goes through TextUtils.decrypt, and a missing stored value
        // stays null.
        val authAppId = when (loginResult.platform) {
            LoginProvider.GOOGLE -> PrefUser.authAppIdGoogle?.let(TextUtils::decrypt)
            LoginProvider.GOOGLE_PLAY -> PrefUser.authAppIdGooglePlay?.let(TextUtils::decrypt)
            LoginProvider.FACEBOOK -> PrefUser.authAppIdFb?.let(TextUtils::decrypt)
            LoginProvider.VK -> PrefUser.authAppIdVk?.let(TextUtils::decrypt)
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
        // The first attempt is never forced; MergeConfirmHandler resends with force set to true
        // after the user accepts a merge.
        request.force = false
        TortaFenApi(api = LoginApiRequest(auth, request, authType, authAppId, loginResult))
        auth.resultCallback?.invoke(loginResult)
    }
}
