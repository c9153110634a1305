/*
 * Error handler that only prints an API exception's stack trace.
 */
package app.feedback

import api.ApiException

object PrintStackTraceHandler : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        exception.printStackTrace()
    }
}
