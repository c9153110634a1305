package app.ref

import android.net.Uri

/**
 * Reads the OAuth authorization code from a redirect URL.
 */
object AuthCodeParser {
    /**
     * A missing code gives an empty string. For example, ...?code=abc&state=x gives abc.
     */
    @JvmStatic
    fun parse(url: String): String = Uri.parse(url).getQueryParameter("code") ?: ""
}
