package tortafen.octomobsdk

import links.AppConfigData
import java.util.Locale
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame

private suspend fun applyUserDataSuspendLambda(
    receivedData: AppConfigData,
    holder: TortaFen.SetUserGUIDLambda
) {
    // Stores links, language and supported languages from the received config, then clears the
    // first-launch flag before calling onDone.
    PrefGame.communityURL = receivedData.links?.community?.url
    PrefGame.supportURL = receivedData.links?.support?.url
    PrefGame.currentLang =
        receivedData.language ?: Locale.getDefault().language
    // Received languages are added to the already stored set
    PrefGame.supportedLangs.addAll(receivedData.languages ?: emptySet())
    PrefAnalytics.firstLaunch = false
    holder.onDone?.invoke()
}
