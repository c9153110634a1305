package tortafen.octomobsdk

/**
 * State of one updatePushToken call: `sending` is set while a token is being sent and cleared when
 * the request ends either way.
 */
internal class PushTokenUpdate(var sending: Boolean = false) {
    /**
     * Pairs the sent token with its owner, so the reply can store the token and clear sending.
     */
    class SendTokenContext(val token: String, val owner: PushTokenUpdate)
}
