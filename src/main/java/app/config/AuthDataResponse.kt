/*
 * Holds the authentication and app configuration that Gson reads from JSON: keys and app ids for
 * each social login provider, analytics and billing tokens, flags for which login buttons to show,
 * support and community URLs, and nested updater, payment, actions menu and Zendesk settings. Each
 * property maps to one JSON key through its SerializedName annotation, so a property can be
 * renamed freely, but changing an annotation string changes which key is read.
 */
package app.config

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.network.response.auth.ActionsMenuResponse
import tortafen.octomobsdk.network.response.auth.Updater

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON keep these values: null for strings and nested objects, true for the show
 * and allow flags, and false for enableLoginCallback. The val properties cannot be reassigned
 * after parsing, unlike the var ones.
 */
data class AuthDataResponse(
    @SerializedName("FirebaseDatabaseUrl")
    var firebaseDatabaseUrl: String? = null,
    @SerializedName("FirebaseApplicationId")
    var firebaseApplicationId: String? = null,
    @SerializedName("facebookKey")
    var facebookKey: String? = null,
    @SerializedName("googleOAuthWebId")
    var googleOAuthWebId: String? = null,
    @SerializedName("FirebaseClientTokenId")
    var firebaseClientTokenId: String? = null,
    @SerializedName("firebaseProjectID")
    var firebaseProjectID: String? = null,
    @SerializedName("vkKey")
    var vkKey: String? = null,
    @SerializedName("FirebaseApiKey")
    var firebaseApiKey: String? = null,
    @SerializedName("FirebaseStorageBucket")
    var firebaseStorageBucket: String? = null,
    @SerializedName("authAppIdFb")
    var authAppIdFb: String? = null,
    @SerializedName("authAppIdGoogle")
    var authAppIdGoogle: String? = null,
    @SerializedName("authAppIdGooglePlay")
    var authAppIdGooglePlay: String? = null,
    @SerializedName("authAppIdVk")
    var authAppIdVk: String? = null,
    @SerializedName("googleBillingLicenseKey")
    var googleBillingLicenseKey: String? = null,
    @SerializedName("amplitudeToken")
    var amplitudeToken: String? = null,
    @SerializedName("appsflyerToken")
    var appsflyerToken: String? = null,
    @SerializedName("showFBLoginButton")
    var showFBLoginButton: Boolean = true,
    @SerializedName("showGoogleLoginButton")
    var showGoogleLoginButton: Boolean = true,
    @SerializedName("showGooglePlayLoginButton")
    var showGooglePlayLoginButton: Boolean = true,
    @SerializedName("showVKLoginButton")
    var showVKLoginButton: Boolean = true,
    @SerializedName("passwordRestoreURL")
    var passwordRestoreURL: String? = null,
    @SerializedName("isAutoGuestAllowed")
    var isAutoGuestAllowed: Boolean = true,
    @SerializedName("updater")
    var updater: Updater? = null,
    @SerializedName("fuck_gp")
    val paymentConfig: PaymentConfig? = null,
    @SerializedName("allowBackButtonForWebView")
    var allowBackButtonForWebView: Boolean = true,

    @SerializedName("supportURL")
    var supportURL: String? = null,
    @SerializedName("communityURL")
    var communityURL: String? = null,
    @SerializedName("actions_menu")
    var actionsMenuResponse: ActionsMenuResponse? = null,
    @SerializedName("zendesk")
    val zendesk: ZendeskConfig? = null,
    @SerializedName("devToDevAppID")
    val devToDevAppID: String? = null,
    @SerializedName("devToDevSecretKey")
    val devToDevSecretKey: String? = null,
    @SerializedName("enable_login_callback")
    val enableLoginCallback: Boolean? = false
)
