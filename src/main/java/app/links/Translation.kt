package app.links

import com.google.gson.annotations.SerializedName

/**
 * One entry of the translations map, keyed by the English text; a missing language is null.
 */
data class Translation(
    @SerializedName("ru") val ru: String? = null,
    @SerializedName("ro") val ro: String? = null,
    @SerializedName("fr") val fr: String? = null,
    @SerializedName("es") val es: String? = null,
    @SerializedName("pl") val pl: String? = null,
    @SerializedName("it") val it: String? = null,
    @SerializedName("cs") val cs: String? = null,
    @SerializedName("de") val de: String? = null
)
