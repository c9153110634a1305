/*
 * Gson body for account registration; its locale defaults to current language and county joined by
 * an underscore, such as en_US.
 */
package api.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class RegisterRequest(
    @SerializedName("password") val password: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("force") val force: Boolean? = false,
    @SerializedName("locale") val locale: String? = PrefGame.currentLang + "_" + PrefGame.currentCounty
)
