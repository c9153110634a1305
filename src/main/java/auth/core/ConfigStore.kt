package auth.core

import android.app.Application
import app.error.ErrorDialog
import app.google.StatusInfo
import app.login.LoginProvider
import app.login.ProviderConfig
import app.session.SessionState
import auth.facebook.FacebookConfig
import com.facebook.FacebookSdk
import com.vk.api.sdk.VK

/**
 * Holds per-provider settings keyed by provider; a later entry for the same provider replaces the
 * earlier one.
 */
internal class ConfigStore(val application: Application) {
    val configs = mutableMapOf<LoginProvider, ProviderConfig>()

    /**
     * The application id also goes to the Facebook SDK, which is initialised here.
     */
    fun facebook(applicationId: String, setup: FacebookConfig.() -> Unit) {
        val config = FacebookConfig().apply(setup)
        FacebookSdk.setApplicationId(applicationId)
        FacebookSdk.sdkInitialize(application)
        configs[LoginProvider.FACEBOOK] = config
    }

    /**
     * The client token id becomes the label Google sign-in requests its ID token for.
     */
    fun google(clientTokenId: String, setup: StatusInfo.() -> Unit) {
        configs[LoginProvider.GOOGLE] = StatusInfo().apply { label = clientTokenId }.apply(setup)
    }

    fun googlePlay(setup: SessionState.() -> Unit) {
        configs[LoginProvider.GOOGLE_PLAY] = SessionState().apply(setup)
    }

    /**
     * Called on the VK app id (with(PrefUser.vkKey) { vk(...) }), which goes to the VK SDK.
     */
    fun Int.vk(setup: ErrorDialog.() -> Unit) {
        VK.setAppId(this)
        configs[LoginProvider.VK] = ErrorDialog().apply(setup)
    }
}
