package auth.core

import android.app.Application
import app.login.LoginProvider
import app.login.ProviderConfig

/**
 * Holds per-provider settings keyed by provider; a later entry for the same provider replaces the
 * earlier one.
 */
internal class ConfigStore(val application: Application) {
    val configs = mutableMapOf<LoginProvider, ProviderConfig>()
}
