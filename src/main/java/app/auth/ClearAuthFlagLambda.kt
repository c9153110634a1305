/*
 * API-error handler for the game-data request; it resets Auth.isGameDataLoading so a later
 * successful login can start the load again.
 */
package app.auth

import api.ApiException
import tortafen.octomobsdk.features.auth.Auth

internal object ClearAuthFlagLambda : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Auth.isGameDataLoading = false
    }
}
