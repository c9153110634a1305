package tortafen.sdk.util

import api.ApiException2

/**
 * Used where failures should be dropped silently; nothing is logged or retried.
 */
internal object IgnoreErrorLambda : (ApiException2) -> Unit {
    override fun invoke(result: ApiException2) {
    }
}
