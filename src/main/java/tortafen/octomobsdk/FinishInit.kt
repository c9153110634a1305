/*
 * Saves a translation map as JSON with a fresh last-modified stamp. It then runs the direct done
 * hook and every queued outer hook, empties that queue and clears the update-in-progress flag.
 */
package tortafen.octomobsdk

import com.google.gson.Gson
import java.util.Date
import tortafen.octomobsdk.shared.PrefLocales

internal suspend fun finishInit(
    map: Map<String, Any>,
    callback: TortaFen.TranslationsCallback
) {
    val json = Gson().toJson(map)
    PrefLocales.localesMap = json
    val newSince = PrefLocales.dateFormat.format(Date())
    // The stored timestamp always carries a GMT suffix
    PrefLocales.lastModifiedSince = newSince + (if (newSince.contains("GMT")) "" else " GMT")
    callback.onDone?.invoke()
    callback.outer.localesOnDones.forEach { it?.invoke() }
    callback.outer.localesOnDones.clear()
    callback.outer.localesUpdateProcess = false
}
