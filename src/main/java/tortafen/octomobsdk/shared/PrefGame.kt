package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref
import java.util.Locale

object PrefGame : KotprefModel() {
    var gameBundle by stringPref("")
    var htmlGameUrl by nullableStringPref(null)

    /**
     * Stored by constant name, so renaming a PublishType constant resets the value to GOOGLE.
     */
    var publishType by enumValuePref(PublishType.GOOGLE)
    private var passwordRestoreURL by nullableStringPref(null)
    private var isAutoGuestAllowed by booleanPref(true)
    private var allowBackButtonForWebView by booleanPref(true)
    var supportURL by nullableStringPref(null)
    private var communityURL by nullableStringPref(null)
    private var showBtServer by booleanPref(true)
    private var showBtExit by booleanPref(true)
    private var showBtAuth by booleanPref(true)
    private var showBtCommunity by booleanPref(true)
    private var showBtSupport by booleanPref(true)
    /**
     * ARGB hex string: alpha 66 over black gives a semi-transparent background.
     */
    private var bgColor by stringPref("#66000000")
    private var showBtBuy by booleanPref(true)
    private var showFloatingButton by booleanPref(false)
    /**
     * Floating button position and size as percentages; all zero until configured.
     */
    private var fbXPercent by intPref(0)
    private var fbYPercent by intPref(0)
    private var fbWidth by intPref(0)
    private var fbHeight by intPref(0)
    /**
     * The default takes the device language at first read; later locale changes do not update a
     * stored value.
     */
    var currentLang by stringPref(Locale.getDefault().language)
    val supportedLangs by stringSetPref(emptySet())
    val currentCounty by stringPref(context.resources.configuration.locale.country)
    var payablePacks by nullableStringPref(null)

    /**
     * GOOGLE maps to "android", HUAWEI to "huawei", and every other publish type to "android_apk".
     */
    fun getStoreName(): String = when (publishType) {
        PublishType.GOOGLE -> "android"
        PublishType.HUAWEI -> "huawei"
        else -> "android_apk"
    }
}
