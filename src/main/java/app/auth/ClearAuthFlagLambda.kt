package app.auth

import api.ApiException2
import tortafen.octomobsdk.features.auth.Auth

internal object ClearAuthFlagLambda : (ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        Auth.isGameDataLoading = false
    }
}
