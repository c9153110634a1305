/*
 * Sends one heartbeat through the given api, with the stored store name and the session game id as
 * a string.
 */
package app.view2

import network.TortaFenApi
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession

class HeartbeatRequest : (TortaFenApi) -> Unit {

    override fun invoke(api: TortaFenApi) {
        api.sendHeartbeat(
            platform = PrefGame.storeName,
            gameGuid = PrefSession.gameId.toString()
        )
    }
}
