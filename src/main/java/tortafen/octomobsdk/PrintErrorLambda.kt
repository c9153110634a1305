package tortafen.octomobsdk

import api.ApiException2

/**
 * Shared error callback that only prints the stack trace.
 */
private val PrintErrorLambda = object : ((ApiException2) -> Unit) {
    override fun invoke(error: ApiException2) {
        error.printStackTrace()
    }
}
