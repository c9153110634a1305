/*
 * Stores game configuration in shared preferences through Kotpref delegates. Each property returns
 * its default until it is first set. The values cover the game bundle and URLs, the publish
 * target, which menu buttons show, the floating button layout and language settings.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref
import java.util.Locale

object PrefGame : KotprefModel() {
    var gameBundle by stringPref("")
    var htmlGameUrl by nullableStringPref(null)

    var publishType by enumValuePref(PublishType.GOOGLE)
    var passwordRestoreURL by nullableStringPref(null)
    var isAutoGuestAllowed by booleanPref(true)
    var allowBackButtonForWebView by booleanPref(true)
    var supportURL by nullableStringPref(null)
    var communityURL by nullableStringPref(null)
    var showBtServer by booleanPref(true)
    var showBtExit by booleanPref(true)
    var showBtAuth by booleanPref(true)
    var showBtCommunity by booleanPref(true)
    var showBtSupport by booleanPref(true)
    var bgColor by stringPref("#66000000")
    var showBtBuy by booleanPref(true)
    var showFloatingButton by booleanPref(false)
    /**
     * Floating button position as percentages of the parent's size, width and height in dp; all
     * zero until configured.
     */
    var fbXPercent by intPref(0)
    var fbYPercent by intPref(0)
    var fbWidth by intPref(0)
    var fbHeight by intPref(0)
    /**
     * The default is the device locale's language, read once when the object initializes.
     */
    var currentLang by stringPref(Locale.getDefault().language)
    val supportedLangs by stringSetPref(emptySet())
    /**
     * This property is declared val, so this object only reads it; its default is the configured
     * locale's country at initialization.
     */
    val currentCounty by stringPref(context.resources.configuration.locale.country)
    var payablePacks by nullableStringPref(null)

    /**
     * The value is recomputed on each read: GOOGLE gives "android", HUAWEI gives "huawei", and any
     * other type gives "android_apk".
     */
    val storeName: String get() = when (publishType) {
        PublishType.GOOGLE -> "android"
        PublishType.HUAWEI -> "huawei"
        else -> "android_apk"
    }
}
