/*
 * Requests a switch to a chosen server id and, on success, saves the returned game session through
 * the server's callback. Failures are routed to ServerChangeErrorHandler, which reports them to
 * that same callback.
 */
package app.serverchange

import app.server.ChangeServerRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.server.Server
import tortafen.octomobsdk.network.response.gamedata.GameDataResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.sdk.util.thenApi

internal class ServerChangeAction(
    val server: Server,
    private val serverId: Int
) : (TortaFenApi) -> Unit {
    override operator fun invoke(tortaFenApi: TortaFenApi) {
        val bundle = PrefGame.gameBundle
        val gameID = PrefSession.gameId.toString()
        // The game is identified by store name, bundle and session game id.
        tortaFenApi.selectServer(
                platform = PrefGame.storeName,
                gameAppId = bundle,
                gameCoreUid = gameID,
                request = ChangeServerRequest(serverId)
            ).thenApi(
            { response: GameDataResponse -> response.saveSession(server.callback) },
            ServerChangeErrorHandler(this)
        )
    }


}
