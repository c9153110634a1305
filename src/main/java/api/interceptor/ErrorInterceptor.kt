/*
 * Turns every HTTP response outside the pass-through set into an ApiException, so callers of the
 * OkHttp client get the body and status as an exception instead of a response.
 */
package api.interceptor

import api.ApiException
import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Passes any 2xx code and 304 through unchanged; every other status becomes an
        // ApiException.
        if (response.code.toString().startsWith("2") || response.code.toString().equals("304")) {
            return response
        } else {
            // A missing body gives the message "Api error" with the real status, while a failure
            // while reading the body gives an empty message and code 0.
            val pair = runCatching {
                Pair<String, Int>(
                    response.body?.string() ?: "Api error", response.code
                )
            }.getOrNull() ?: Pair("", 0)

            throw ApiException(pair.first, pair.second)
        }
    }

}
