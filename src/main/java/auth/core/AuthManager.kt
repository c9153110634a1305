/*
 * Keeps one process-wide registry of login providers. initModule stores the application and the
 * provider configs. initModules builds one handler per configured provider for a given activity,
 * and startModule runs the handler for one provider. The calls must come in that order, or
 * getConfig and startModule throw LoginException.
 */
package auth.core

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.error.VkAuth
import app.google.GoogleAuthHandler
import app.info.TwitchAuth
import app.login.LoginProvider
import app.login.ProviderConfig
import app.ref.WeakRefs
import app.session.GooglePlayLogin
import auth.facebook.FacebookLogin
import com.google.firebase.FirebaseApp
import login.error.LoginException
import java.util.WeakHashMap

internal object AuthManager {
    private val applicationHolder = WeakRefs.create<Application?>(null)
    var application by applicationHolder
    private val configs = hashMapOf<LoginProvider, ProviderConfig>()
    internal val moduleMap = WeakHashMap<LoginProvider, AuthHandler?>()

    @JvmStatic
    fun getConfig(type: LoginProvider): ProviderConfig {
        // Checking first turns a missing provider into a LoginException instead of the
        // NoSuchElementException that getValue would throw.
        if (!configs.containsKey(type)) {
            throw LoginException("Config object is missing.")
        }

        return configs.getValue(type)
    }

    /**
     * Keeps the application and the provider configs built by ConfigStore.
     */
    @JvmStatic
    fun initModule(application: Application, configs: Map<LoginProvider, ProviderConfig>) {
        this.application = application
        // putAll merges, so a second call overwrites only the providers it names and keeps the
        // rest.
        this.configs.putAll(configs)
    }

    @JvmStatic
    fun initModules(fragmentActivity: FragmentActivity) {
        val result = configs.entries.associate {
            Pair(it.key, when (it.key) {
                LoginProvider.GOOGLE -> {
                    // GOOGLE uses GoogleAuthHandler only when at least one FirebaseApp is
                    // initialised; otherwise it falls back to GooglePlayLogin.
                    if (FirebaseApp.getApps(fragmentActivity).size > 0) {
                        GoogleAuthHandler(fragmentActivity)
                    } else {
                        GooglePlayLogin(fragmentActivity)
                    }

                }
                LoginProvider.GOOGLE_PLAY -> GooglePlayLogin(fragmentActivity)
                LoginProvider.FACEBOOK -> FacebookLogin(fragmentActivity)
                LoginProvider.VK -> VkAuth(fragmentActivity)
                LoginProvider.TWITCH -> TwitchAuth(fragmentActivity)

                else -> {
                    GoogleAuthHandler(fragmentActivity)
                }
            })

        }

        // Clearing first drops the handlers bound to an earlier activity. Afterwards only
        // providers configured at this moment have handlers.
        result.toMap().toMutableMap().also {
            moduleMap.clear()
            moduleMap.putAll(it)
        }
    }

    @JvmStatic
    fun startModule(platformType: LoginProvider) {
        // Fails with the same message whether the provider was never configured or initModules has
        // not run since it was.
        moduleMap[platformType]?.start() ?: throw LoginException("Config object is missing.")
    }
}
