package tortafen.octomobsdk.features.auth

import app.session.GooglePlayConfig
import app.session2.TextUtils
import tortafen.octomobsdk.shared.PrefUser

/**
 * The server client id comes from the stored googleOAuthWebId, decrypted. If none is stored, it is
 * null, but the email and profile are still requested.
 */
object GooglePlaySetup : (GooglePlayConfig) -> Unit {
    override fun invoke(config: GooglePlayConfig) {
        // Decryption runs only when a value is stored. Otherwise any earlier serverClientId is
        // replaced with null.
        config.serverClientId = PrefUser.googleOAuthWebId?.let { TextUtils.decrypt(it) }
        config.requestEmail = true
        config.requestProfile = true
    }
}
