package tortafen.octomobsdk.features.analytics

import android.app.Application
import app.login.LoginResultItem
import app.session2.TextUtils
import com.amplitude.api.Amplitude
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.devtodev.core.DevToDev
import tortafen.octomobsdk.events.releaseStoredAnalyticData
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.shared.PrefUser

/**
 * Starts the analytics SDKs from the keys stored (encrypted) in PrefUser. Events and user
 * properties sent before analytics is ready are queued by EventsHelper and released by [release].
 */
class Analytic(private val application: Application) {

    /**
     * Set only by release and never reset.
     */
    private var analyticReady = false
    /**
     * Stops AppsFlyer from being initialized and started again on later initAnalytics runs.
     */
    private var appsFlyerStarted = false

    /**
     * Runs on register and again after every key fetch; an SDK whose key is not stored yet starts
     * on a later run.
     */
    fun initAnalytics() {
        // Amplitude is initialized on every run that finds a stored key.
        PrefUser.amplitudeKey?.let {
            Amplitude.getInstance().initialize(application, TextUtils.decrypt(it))
        }
        // AppsFlyer is started once; its launch is counted by start.
        PrefUser.appsflyerToken?.let {
            if (!appsFlyerStarted) {
                AppsFlyerLib.getInstance().init(TextUtils.decrypt(it), null, application)
                AppsFlyerLib.getInstance().start(application)
                appsFlyerStarted = true
            }
        }
        // DevToDev starts only when both the app id and the secret are stored.
        val devToDevAppId = PrefUser.devToDevAppID
        val devToDevSecretKey = PrefUser.devToDevSecretKey
        if (devToDevAppId != null && devToDevSecretKey != null) {
            DevToDev.init(application, TextUtils.decrypt(devToDevAppId), TextUtils.decrypt(devToDevSecretKey))
        }
    }

    /**
     * Called once the keys are stored and the SDKs have started: at register when an earlier
     * launch stored them, else after the keys reply (AuthSaveContinuation).
     */
    fun release() {
        // The flag is set before the stored data is released.
        analyticReady = true
        releaseStoredAnalyticData()
    }

    fun isAnalyticReady(): Boolean = analyticReady

    fun pubEvent(name: String, value: Any?) = sendAnalyticEvent(name, value)

    /**
     * Logs a completed social sign-in as a registration, with the provider as its value.
     */
    fun logRegister(loginResult: LoginResultItem) =
        sendAnalyticEvent(AFInAppEventType.COMPLETE_REGISTRATION, loginResult.platform.name)
}
