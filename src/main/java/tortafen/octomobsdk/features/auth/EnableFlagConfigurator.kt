package tortafen.octomobsdk.features.auth

import app.google.StatusInfo

/**
 * Turns on the given StatusInfo and changes nothing else.
 */
object EnableFlagConfigurator : (StatusInfo) -> Unit {
    override fun invoke(google: StatusInfo) {
        google.enabled = true
    }
}
