package auth.core

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.dialogs.DialogLogin
import app.error.VkAuth
import app.google.GoogleLogin
import app.info.TwitchAuth
import app.login.LoginProvider
import app.login.ProviderConfig
import app.ref.WeakRefs
import app.session.GooglePlayLogin
import auth.facebook.FacebookLogin
import auth.ok.OkLogin
import com.google.firebase.FirebaseApp
import login.error.LoginException
import java.util.WeakHashMap

internal object AuthManager {
    private val applicationHolder = WeakRefs.create<Application?>(null)
    var application by applicationHolder
    private val configs = hashMapOf<LoginProvider, ProviderConfig>()
    /**
     * Handlers are rebuilt on every initModules call; entries are keyed weakly by provider.
     */
    private val moduleMap = WeakHashMap<LoginProvider, AuthHandler>()

    @JvmStatic
    fun getConfig(type: LoginProvider): ProviderConfig {
        // Explicit check so a missing provider raises LoginException instead of
        // NoSuchElementException from getValue.
        if (!configs.containsKey(type)) {
            throw LoginException("Config object is missing.")
        }

        return configs.getValue(type)
    }

    @JvmStatic
    fun initModules(fragmentActivity: FragmentActivity) {
        // Only providers that have a config get a handler, so startModule fails for any provider
        // never configured.
        val result = configs.entries.associate {
            Pair(it.key, when (it.key) {
                LoginProvider.GMAIL -> {
                    // GMAIL uses GoogleLogin only when at least one FirebaseApp is initialised;
                    // otherwise it falls back to GooglePlayLogin.
                    if (FirebaseApp.getApps(fragmentActivity).size > 0) {
                        GoogleLogin(fragmentActivity)
                    } else {
                        GooglePlayLogin(fragmentActivity)
                    }

                }
                LoginProvider.GOOGLE_PLAY -> GooglePlayLogin(fragmentActivity)
                LoginProvider.FACEBOOK -> FacebookLogin(fragmentActivity)
                LoginProvider.VK -> VkAuth(fragmentActivity)
                LoginProvider.TWITCH -> TwitchAuth(fragmentActivity)
                LoginProvider.ODNOKLASSNIKI -> OkLogin(fragmentActivity)
                LoginProvider.VAR_DIALOG -> DialogLogin(fragmentActivity)

                else -> {
                    GoogleLogin(fragmentActivity)
                }
            })

        }

        result.toMap().toMutableMap().also {
            // Clearing first drops handlers bound to a previous activity before the new set is
            // added.
            moduleMap.clear()
            moduleMap.putAll(it)
        }
    }

    @JvmStatic
    fun startModule(platformType: LoginProvider) {
        // Reports a missing handler with the same message as a missing config, since both mean
        // initModules saw no config for this provider.
        moduleMap[platformType]?.start() ?: throw LoginException("Config object is missing.")
    }
}
