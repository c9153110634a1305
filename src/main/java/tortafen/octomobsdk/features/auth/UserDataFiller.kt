package tortafen.octomobsdk.features.auth

import app.session.SessionState
import app.session2.TextUtils
import tortafen.octomobsdk.shared.PrefUser

/**
 * The session token comes from the stored googleOAuthWebId, decrypted. If none is stored, the
 * token is null, but the session is still marked logged in and verified.
 */
object UserDataFiller : (SessionState) -> Unit {
    override fun invoke(ss: SessionState) {
        ss.token = PrefUser.googleOAuthWebId?.let { TextUtils.formatBack(it) }
        ss.loggedIn = true
        ss.verified = true
    }
}
