package app.links

import com.google.gson.annotations.SerializedName

/**
 * Locale reply of getLocale and switch-lang: help links, the user's language and the languages
 * the game offers. Absent keys stay null.
 */
data class LocaleResponse(
    @SerializedName("links") val links: HelpLinks? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("languages") val languages: List<String>? = null
)
