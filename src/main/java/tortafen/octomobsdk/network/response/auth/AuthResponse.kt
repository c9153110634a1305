/*
 * Gson model of an auth response; saveToPref writes the tokens and expiry to PrefSession and
 * records the save time as the last refresh.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import java.util.Date
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

data class AuthResponse(
    @SerializedName("auth_token")
    var authToken: String? = null,
    @SerializedName("exp")
    var exp: Long = 0,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    @SerializedName("unique_user_id")
    var uniqueUserId: String? = null
) {

    internal fun saveToPref() {
        PrefSession.authToken = authToken
        PrefSession.exp = exp
        PrefSession.refreshToken = refreshToken
        // A null user id leaves the stored internalClientId unchanged.
        uniqueUserId?.let { PrefUser.internalClientId = it }
        // Dividing epoch milliseconds by 1000 gives whole seconds.
        PrefSession.lastAuthTokenRefreshedInSecs = Date().time / 1000
    }
}
