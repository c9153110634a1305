/*
 * Gson body carrying one language value under the key lang.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SwitchLangRequest(
    @SerializedName("lang") val lang: String
)
