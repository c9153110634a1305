package auth.core

import android.app.Application
import app.error.VKConfig
import app.google.GoogleConfig
import app.login.LoginProvider
import app.login.ProviderConfig
import app.session.GooglePlayConfig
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
     * The client token id is the one Google sign-in requests its ID token for.
     */
    fun google(clientTokenId: String, setup: GoogleConfig.() -> Unit) {
        configs[LoginProvider.GOOGLE] = GoogleConfig().apply { this.clientTokenId = clientTokenId }.apply(setup)
    }

    fun googlePlay(setup: GooglePlayConfig.() -> Unit) {
        configs[LoginProvider.GOOGLE_PLAY] = GooglePlayConfig().apply(setup)
    }

    /**
     * Called on the VK app id (with(PrefUser.vkKey) { vk(...) }), which goes to the VK SDK.
     */
    fun Int.vk(setup: VKConfig.() -> Unit) {
        VK.setAppId(this)
        configs[LoginProvider.VK] = VKConfig().apply(setup)
    }
}
