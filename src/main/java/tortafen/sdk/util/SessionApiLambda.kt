package tortafen.sdk.util

import app.auth.GameDataRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.PrefSession

internal object SessionApiLambda : (TortaFenApi) -> Unit {
    override fun invoke(api: TortaFenApi) {
        // A missing refresh token is sent as an empty string, so the refresh call is still made.
        val refreshToken: String? = PrefSession.refreshToken
        api.refreshToken(refreshToken = refreshToken?: "").thenApi({
                r: AuthResponse ->
            r.saveToPref()

            // The guarded flag makes the game data request run once per session refresh, only
            // after a non-blank auth token was saved.
            if( !Auth.guestRegistered ) {
                val token = PrefSession.authToken
                if( !token.isNullOrBlank() ) {
                    // set key to true
                    Auth.guestRegistered = true

                    TortaFenApi(
                        "https://core.",
                        GameDataRequest(null, null)
                    )
                }
            }
        }, IgnoreErrorLambda)
    }
}
