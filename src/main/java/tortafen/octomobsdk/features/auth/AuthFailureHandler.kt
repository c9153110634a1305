package tortafen.octomobsdk.features.auth

import api.ApiException2
import tortafen.octomobsdk.TortaFen

/**
 * This also clears requestInFlight, so a new auth request can start after a failure.
 */
class AuthFailureHandler(private val owner: AuthCallbackOwner) : (ApiException2) -> Unit {
    override fun invoke(ex: ApiException2) {
        owner.auth.requestInFlight = false
        ex.printStackTrace()
        owner.auth.callBack?.onUserAuthFailure(ex)
    }
}
