/*
 * Logs the localized message of a failed API call under the "TortaFen" tag.
 */
package tortafen.octomobsdk.features.auth

import android.util.Log
import api.ApiException

object LogErrorHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException): Unit {
        Log.e("TortaFen", error.localizedMessage)
    }
}
