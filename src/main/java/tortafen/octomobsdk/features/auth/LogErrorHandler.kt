package tortafen.octomobsdk.features.auth

import android.util.Log
import api.ApiException2

object LogErrorHandler : (ApiException2) -> Unit {
    /**
     * Errors are only logged; callers get no failure callback.
     */
    override fun invoke(error: ApiException2): Unit {
        Log.e("TortaFen", error.localizedMessage)
    }
}
