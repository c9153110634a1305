/*
 * Holds everything one external-auth call needs and runs that call when TortaFenApi invokes it.
 * Success goes to AuthSuccessHandler and API errors go to MergeConflictHandler, and both read
 * these fields back. MergeConfirmHandler builds a new instance from the same fields, with force
 * turned on, to retry.
 */
package app.auth

import tortafen.sdk.util.thenApi
import app.login.LoginResultItem
import api.request.SocialLoginRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefGame

internal class LoginApiRequest(
    val auth: Auth,
    val request: SocialLoginRequest,
    val authType: String,
    val authAppId: String?,
    val loginResult: LoginResultItem,
) : (TortaFenApi) -> Unit {
    override fun invoke(tortaFenApi: TortaFenApi) {
        tortaFenApi.externalAuth(
                PrefGame.storeName,
                request,
                authType,
                authAppId ?: "",
                PrefGame.gameBundle,
            ).thenApi(
            { AuthSuccessHandler(it, this).handle() },
            MergeConflictHandler(this)
        )
    }
}
