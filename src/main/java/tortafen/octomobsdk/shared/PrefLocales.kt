/*
 * Keeps the locales map and its last-modified stamp in preferences. dateFormat is a plain field
 * that is not persisted, and it formats in GMT with US names.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object PrefLocales : KotprefModel() {
    var dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }

    var localesMap by stringPref("")
    var lastModifiedSince by stringPref("Wed, 21 Oct 2015 07:28:00 GMT")
}
