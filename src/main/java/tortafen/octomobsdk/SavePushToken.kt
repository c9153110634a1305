/*
 * Records the sent push token and the response's user id, then clears the owner's sending flag.
 */
package tortafen.octomobsdk

import network.pushtoken.PushTokenUpdateRequest
import tortafen.octomobsdk.shared.PrefSupport

internal suspend fun savePushToken(
    outer: PushTokenUpdate.SendTokenContext,
    response: PushTokenUpdateRequest
) {
    PrefSupport.lastSendedPushToken = outer.token
    // A null id is stored as 0.
    PrefSupport.lastSendedPushTokenUserGUID = response.gameUserId ?: 0L
    outer.owner.sending = false
}
