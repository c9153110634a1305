package tortafen.authsocial.intenal.oauth

/**
 * The last OAuth access token obtained, kept for the rest of the process; empty when there is none.
 */
object AccessTokenProvider {
    /**
     * Held in memory only, so a new process starts with it empty.
     */
    var accessToken: String = ""
}
