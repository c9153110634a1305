/*
 * Stamps each outgoing request with client identity headers (user and advertising IDs, client
 * version, store platform, AppsFlyer ID and the device's ANDROID_ID), all read fresh from
 * preferences and system settings per request before the chain continues.
 */
package network

import android.provider.Settings
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefUser
import okhttp3.Interceptor
import okhttp3.Response

class GameHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        
        // Null IDs are sent as empty header values rather than leaving the header out.
        val userClientId = PrefUser.internalClientId ?: ""
        val advClientId = PrefUser.adverstingClientId ?: ""
        
        request.addHeader("Octo-Unique-User-ID", userClientId)
            .addHeader("Octo-Advertising-ID", advClientId)
            .addHeader("Octo-Client-Version", BuildConfig.VERSION_NAME)
            .addHeader("Octo-Client-Platform", PrefGame.storeName)

        request.addHeader("Octo-AppsFlyer-ID", PrefAnalytics.AppsFlyerUID)

        // ANDROID_ID is looked up through the SDK application's content resolver on every request.
        val deviceId: String = Settings.Secure.getString(
            TortaFen.getInstance().application.contentResolver, Settings.Secure.ANDROID_ID)
        request.addHeader("Octo-Device-ID", deviceId)
        
        return chain.proceed(request.build())
    }
}
