package tortafen.octomobsdk.features.auth

import app.google.GoogleConfig

/**
 * Asks Google sign-in for the email and changes nothing else.
 */
object GoogleSetup : (GoogleConfig) -> Unit {
    override fun invoke(google: GoogleConfig) {
        // All other GoogleConfig fields keep their current values.
        google.requestEmail = true
    }
}
