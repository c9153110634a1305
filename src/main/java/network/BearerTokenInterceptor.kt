/*
 * Adds a bearer Authorization header to each request, reading PrefSession's token per request; a
 * null token yields just the Bearer prefix.
 */
package network

import tortafen.octomobsdk.shared.PrefSession
import okhttp3.Interceptor
import okhttp3.Response

class BearerTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + (PrefSession.authToken ?: ""))
            .build()
        return chain.proceed(request)
    }
}
