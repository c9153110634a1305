/*
 * Stores support, push-token and payment settings in SharedPreferences, each delegated property
 * reading or writing its entry on access.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

object PrefSupport : KotprefModel() {

	var zendeskUrl by nullableStringPref()
	var zendeskClientId by nullableStringPref()
	var zendeskAppId by nullableStringPref()
	/**
	 * The set is edited in place, not reassigned.
	 */
	val zendeskReqsIDsWithSysComment by stringSetPref(emptySet())
	var lastSendedPushToken by nullableStringPref()
	var lastSendedPushTokenUserGUID by longPref()
	var payErrorFallbackUrl by nullableStringPref()

	val preOrderPopupUrls by stringSetPref(emptySet())

}
