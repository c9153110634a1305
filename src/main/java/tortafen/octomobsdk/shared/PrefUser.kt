/*
 * Persists user profile data, social-login app IDs and analytics, ads and Firebase keys in
 * SharedPreferences through Kotpref delegates. Each property reads its entry on access and writes
 * it on assignment, so values survive restarts; property names serve as storage keys, so renaming
 * one loses its saved value.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

/**
 * SharedPreferences
 */
object PrefUser : KotprefModel() {


	/**
	 * Reads return these defaults until real IDs are assigned.
	 */
	var authAppIdFb by nullableStringPref(default = "YOUR_FACEBOOK_APP_ID")
	var authAppIdVk by nullableStringPref(default = "YOUR_VK_APP_ID")
	var authAppIdGoogle by nullableStringPref(default = "1")
	var authAppIdGooglePlay by nullableStringPref(default = "1")

	var internalClientId by nullableStringPref()
	var adverstingClientId by nullableStringPref()

	var country by nullableStringPref()
	var city by nullableStringPref()

	/**
	 * Non-null string prefs read as an empty string when unset.
	 */
	var userName by stringPref()

	var email by stringPref()
	var platform by stringPref()
	var userNikNameSocial by stringPref()
	var userIdSocial by stringPref()
	var userNikName by stringPref()
	var profilePicture by stringPref()
	var gender by stringPref()
	var age by stringPref()
	var birthday by stringPref()
	var amplitudeKey by nullableStringPref()
	var appsflyerToken by nullableStringPref()
	var adMobAppId by stringPref()


	var FirebaseApplicationId by nullableStringPref()
	var FirebaseApiKey by nullableStringPref()
	var FirebaseDatabaseUrl by nullableStringPref()
	var FirebaseStorageBucket by nullableStringPref()
	var FirebaseClientTokenId by nullableStringPref()
	var firebaseProjectID by nullableStringPref()


	var googleOAuthWebId by nullableStringPref()

	var googleBillingLicenseKey by nullableStringPref()

	var facebookKey by nullableStringPref()


	/**
	 * Unlike the other keys, stored as Int, reading 0 when unset.
	 */
	var vkKey by intPref()

	var devToDevAppID by nullableStringPref()
	var devToDevSecretKey by nullableStringPref()


	var userHaveRealAccount by booleanPref()


}
