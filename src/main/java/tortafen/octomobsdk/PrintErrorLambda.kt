/*
 * Holds a private handler that prints an API exception's stack trace.
 */
package tortafen.octomobsdk

import api.ApiException

private val PrintErrorLambda = object : ((ApiException) -> Unit) {
    override fun invoke(error: ApiException) {
        error.printStackTrace()
    }
}
