/*
 * Handles a failed auth request: clears the in-flight flag, prints the exception, and notifies any
 * registered callback.
 */
package tortafen.octomobsdk.features.auth

import api.ApiException
import tortafen.octomobsdk.TortaFen

class AuthFailureHandler(private val owner: AuthCallbackOwner) : (ApiException) -> Unit {
    override fun invoke(ex: ApiException) {
        owner.auth.requestInFlight = false
        ex.printStackTrace()
        owner.auth.callBack?.onUserAuthFailure(ex)
    }
}
