package app.feedback

import api.ApiException2

/**
 * Error handler that only prints the stack trace and leaves the caller's flow going on.
 */
object PrintStackTraceHandler : (ApiException2) -> Unit {
    override fun invoke(exception: ApiException2) {
        exception.printStackTrace()
    }
}
