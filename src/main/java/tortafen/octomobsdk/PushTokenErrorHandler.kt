/*
 * Handles a failed push token send: it logs the message if present, clears the owner's sending
 * flag and reports an error analytics event with the message and code.
 */
package tortafen.octomobsdk

import android.util.Log
import api.ApiException
import tortafen.octomobsdk.events.sendAnalyticEvent

internal class PushTokenErrorHandler internal constructor(val outer: PushTokenUpdate.SendTokenContext) :
    ((ApiException) -> Unit) {
    override fun invoke(it: ApiException) {
        it.message?.let { Log.e("PushToken", it) }
        outer.owner.sending = false
        sendAnalyticEvent(
            "update_push_token_event_error",
            mapOf("error" to it.message, "code" to it.code)
        )
    }
}
