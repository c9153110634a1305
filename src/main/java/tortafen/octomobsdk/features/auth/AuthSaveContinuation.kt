/*
 * Handles a successful auth-config response. It clears the in-flight flag and copies the response
 * into the Pref stores: service keys are encrypted, and UI, game and support settings are stored
 * as given. It also starts analytics, the update check and Zendesk support, then stamps the
 * request time. Only when the owner's firebaseInit flag is set does it go on to start Firebase and
 * the SDKs and release analytics events, after all preferences are written.
 */
package tortafen.octomobsdk.features.auth

import app.config.AuthDataResponse
import app.feedback.RequestPoller
import app.session2.TextUtils
import java.util.Date
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.initFirebase
import tortafen.octomobsdk.network.response.auth.ActionsMenuResponse
import tortafen.octomobsdk.network.response.auth.Updater
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser
import zendesk.support.Support

class AuthSaveContinuation(
    private val owner: AuthCallbackOwner
) : suspend (AuthDataResponse) -> Unit {
    override suspend fun invoke(result: AuthDataResponse) {
        val auth = owner.auth
        // Cleared before any saving, so the flag is already false even if a later step throws.
        auth.requestInFlight = false
        result.apply {
            // Service keys are stored encrypted.
            PrefUser.FirebaseDatabaseUrl = firebaseDatabaseUrl?.let { TextUtils.encrypt(it) }
            PrefUser.FirebaseApiKey = firebaseApiKey?.let { TextUtils.encrypt(it) }
            PrefUser.FirebaseStorageBucket = firebaseStorageBucket?.let { TextUtils.encrypt(it) }
            PrefUser.FirebaseApplicationId = firebaseApplicationId?.let { TextUtils.encrypt(it) }
            PrefUser.FirebaseClientTokenId = firebaseClientTokenId?.let { TextUtils.encrypt(it) }
            PrefUser.firebaseProjectID = firebaseProjectID?.let { TextUtils.encrypt(it) }
            PrefUser.facebookKey = facebookKey?.let { TextUtils.encrypt(it) }
            PrefUser.googleOAuthWebId = googleOAuthWebId?.let { TextUtils.encrypt(it) }
            // Unlike the encrypted fields, which become null when their value is absent, a missing
            // vkKey is stored as 0.
            PrefUser.vkKey = vkKey?.toInt() ?: 0

            PrefUser.authAppIdFb = authAppIdFb?.let { TextUtils.encrypt(it) }
            PrefUser.authAppIdGoogle = authAppIdGoogle?.let { TextUtils.encrypt(it) }
            PrefUser.authAppIdGooglePlay = authAppIdGooglePlay?.let { TextUtils.encrypt(it) }
            PrefUser.authAppIdVk = authAppIdVk?.let { TextUtils.encrypt(it) }

            PrefUser.googleBillingLicenseKey = googleBillingLicenseKey?.let { TextUtils.encrypt(it) }
            PrefUser.amplitudeKey = amplitudeToken?.let { TextUtils.encrypt(it) }
            PrefUser.appsflyerToken = appsflyerToken?.let { TextUtils.encrypt(it) }
            PrefUser.devToDevAppID = devToDevAppID?.let { TextUtils.encrypt(it) }
            PrefUser.devToDevSecretKey = devToDevSecretKey?.let { TextUtils.encrypt(it) }

            PrefUI.showFBLoginButton = showFBLoginButton
            PrefUI.showGoogleLoginButton = showGoogleLoginButton
            PrefUI.showGooglePlayLoginButton = showGooglePlayLoginButton
            PrefUI.showVKLoginButton = showVKLoginButton

            PrefGame.passwordRestoreURL = passwordRestoreURL
            PrefGame.isAutoGuestAllowed = isAutoGuestAllowed
            PrefGame.allowBackButtonForWebView = allowBackButtonForWebView

            TortaFen.getInstance().analytic.initAnalytics()
            updater?.checkUpdate()
            actionsMenuResponse?.saveToPref()
            // Runs only when the response carries Zendesk settings; the provider check comes
            // before init, so the poll task is posted only while Support reports no provider.
            zendesk?.let {
                PrefSupport.zendeskUrl = it.zendeskUrl
                PrefSupport.zendeskClientId = it.clientId
                PrefSupport.zendeskAppId = it.appId
                // The first init starts the ticket poll, which then reschedules itself every minute.
                if (Support.INSTANCE.provider() == null) TortaFen.getInstance().mainHandler.post(RequestPoller.pollTask)
                Support.INSTANCE.init(it.zendeskUrl, it.appId, it.clientId)
            }
            // When the fallback URL is absent, the previously stored value is kept, unlike the
            // keys above which are overwritten with null.
            paymentConfig?.payErrorFallbackUrl?.let {
                PrefSupport.payErrorFallbackUrl = it
            }
            paymentConfig?.preOrderPopupUrls?.let {
                // Cleared first so the list is replaced rather than appended to; each entry joins
                // locale and url with a pipe, e.g. locale de with url u gives "de|u".
                PrefSupport.preOrderPopupUrls.clear()
                PrefSupport.preOrderPopupUrls.addAll(it.map { "${it.locale}|${it.url}" })
            }

            // A null flag counts as false.
            PrefSession.enableLoginCallbackOnStart = enableLoginCallback == true
        }

        // Stamped only on this success path, after all preferences are saved.
        auth.lastRequestTime = Date().time
        // Firebase start, SDK init and the analytics release run in that order and only when
        // firebaseInit is set; otherwise this call only stores settings and starts the services
        // above.
        if (owner.firebaseInit) {
            TortaFen.getInstance().initFirebase()
            auth.initSdks()
            // What the game sent before the keys arrived reaches the SDKs started above.
            TortaFen.getInstance().analytic.release()
        }
    }
}
