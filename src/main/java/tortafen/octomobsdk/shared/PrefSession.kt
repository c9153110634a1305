/*
 * Persists auth tokens, login state and game session values in preferences, so they survive
 * restarts until they are overwritten.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref
import java.util.Date

object PrefSession : KotprefModel() {
    var authToken by nullableStringPref(null)
    var refreshToken by nullableStringPref(null)
    var exp by longPref(0)
    /**
     * The default is the epoch time in seconds when the object initializes, not when the value is
     * first read.
     */
    var lastAuthTokenRefreshedInSecs by longPref(Date().time / 1000)
    var loginState by enumValuePref(LoginState.NONE)

    var gameId by longPref(0)
    var gameServerId by longPref(0)
    var gameServerExternalId by nullableStringPref(null)
    var gameUserId by longPref(0)
    var gameUserGUID by longPref(0)
    var gameIsAdult by booleanPref(true)
    var gameSessionKey by nullableStringPref(null)
    var gameSig by nullableStringPref(null)
    var gameTs by intPref(0)
    // Defaults to one hour after gameTs
    var gameExp by intPref(gameTs + 1 * 60 * 60)
    var lastGameSessionRefreshedInSecs by longPref(Date().time / 1000)

    var enableLoginCallbackOnStart by booleanPref(false)
}
