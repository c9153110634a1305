/*
 * Models an error body read from the JSON fields "code" and "msg", and turns its numeric code into
 * a user message that is passed through TextUtils.localize.
 */
package tortafen.common.network

import com.google.gson.annotations.SerializedName
import app.session2.TextUtils

data class ApiError(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("msg")
    var msg: String = "") {

    companion object {

        /**
         * This code has no branch in getLocalizedMessage, so it gets the generic text.
         */
        const val USER_MERGE_CONFLICT_CODE = 1231
    }

    private fun getByLocale(key: String) = TextUtils.localize(key)

    internal fun getLocalizedMessage(): String {
        // Codes 1001 and 1300 share one message. A null or unknown code falls to else; for
        // example, null gives "Unexpected error. Code null", which is then used as the localize
        // key.
        val message = when (code) {
            1001, 1300 -> "Fill all required fields, please."
            1201 -> "Such account already exists."
            1202 -> "Nickname already in use."
            1210 -> "Password and confirmation are not the same."
            1211 -> "Incorrect password length (6-20 characters)."
            1212 -> "Unexpected password characters."
            1213 -> "Invalid email address."
            1220 -> "Oops! Check email address or password."
            1221 -> "Try social networks auth."
            1222 -> "No user with such email."
            1225 -> "Session expired. Please obtain a new link from RaidCall."
            1226 -> "Broken link. Please obtain a new link from RaidCall."
            1227 -> "Platform user already exists."
            else -> "Unexpected error. Code $code"
        }

        return getByLocale(message)
    }
}
