package app.auth

import helpers.then
import app.login.LoginResultItem
import model.LoginRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefGame

internal class LoginApiRequest(
    val auth: Auth,
    val request: LoginRequest,
    val authType: String,
    val authAppId: String?,
    val loginResult: LoginResultItem,
) : (TortaFenApi) -> Unit {
    override fun invoke(tortaFenApi: TortaFenApi) {
        then(
            tortaFenApi.externalAuth(
                PrefGame.storeName,
                request,
                authType,
                authAppId ?: "",
                PrefGame.gameBundle2,
            ),
            { AuthSuccessHandler(it, this).handle() },
            MergeConflictHandler(this)
        )
    }
}
