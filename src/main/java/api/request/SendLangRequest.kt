/*
 * Gson body holding only the locale, built as language_county when constructed.
 */
package api.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class SendLangRequest(
    @SerializedName("locale") val locale: String = PrefGame.currentLang + "_" +PrefGame.currentCounty
)
