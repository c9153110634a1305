/*
 * Error callback that discards every ApiException it is given.
 */
package tortafen.sdk.util

import api.ApiException

internal object IgnoreErrorLambda : (ApiException) -> Unit {
    override fun invoke(result: ApiException) {
    }
}
