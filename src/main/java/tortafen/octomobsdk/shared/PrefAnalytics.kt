/*
 * Persists analytics values in shared preferences through Kotpref delegates; the AppsFlyer UID
 * default is computed once, when the object initializes.
 */
package tortafen.octomobsdk.shared

import com.appsflyer.AppsFlyerLib
import com.chibatching.kotpref.KotprefModel

object PrefAnalytics : KotprefModel() {
    var AppsFlyerUID by stringPref(AppsFlyerLib.getInstance().getAppsFlyerUID(context)!!)
    var isFirstLaunch by booleanPref(true)
    val trans by stringSetPref(emptySet())
    val purchasesToConsume by stringSetPref(emptySet())
}
