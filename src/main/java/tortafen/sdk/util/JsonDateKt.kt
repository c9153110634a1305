/*
 * Formats the current time and reads JSON, returning a fallback instead of throwing.
 */
package tortafen.sdk.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

fun formatNow(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    val currentDate = Date(System.currentTimeMillis())

    return SimpleDateFormat(format, Locale.getDefault()).format(currentDate)
}

fun JSONObject.getJSONString(name: String, def: String = ""): String {
    var result = def
    try {
        // If the key is absent, getString throws and def is returned.
        result = this.getString(name)
    }
    catch (e: Exception) {}
    return result
}

fun String.createJSONObject(): JSONObject? {
    var result: JSONObject? = null
    try {
        // Malformed JSON text yields null.
        result = JSONObject(this)
    }
    catch (e: Exception) {}
    return result
}
