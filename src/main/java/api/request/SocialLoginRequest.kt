/*
 * Gson body for signing in with an external provider. The token fields are mutable so callers can
 * fill them after construction, while the locale is fixed when the object is created.
 */
package api.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class SocialLoginRequest(
    @SerializedName("external_id") var externalId: String? = null,
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("api_version") var apiVersion: String? = null,
    @SerializedName("force") var force: Boolean? = false,
    @SerializedName("locale") val locale: String? = PrefGame.currentLang + "_" + PrefGame.currentCounty
)
