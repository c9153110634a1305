/*
 * Copies a locale response into game preferences, clears the first-launch flag, then fires the
 * callback's done hook.
 */
package tortafen.octomobsdk

import app.links.LocaleResponse
import java.util.Locale
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame

internal suspend fun applyUserData(
    receivedData: LocaleResponse,
    holder: TortaFen.LanguageCallback
) {
    // Links missing from the response are stored as null.
    PrefGame.communityURL = receivedData.links?.community?.url
    PrefGame.supportURL = receivedData.links?.support?.url
    // A null language falls back to the device locale's language code.
    PrefGame.currentLang =
        receivedData.language ?: Locale.getDefault().language
    // Received languages are added to the already stored set
    PrefGame.supportedLangs.addAll(receivedData.languages ?: emptySet())
    PrefAnalytics.isFirstLaunch = false
    holder.onDone?.invoke()
}
