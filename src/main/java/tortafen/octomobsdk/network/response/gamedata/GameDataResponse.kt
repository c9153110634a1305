/*
 * Carries the game session sent by the server and stores it. saveSession copies its fields into
 * PrefGame and PrefSession and records the refresh time. It then has TortaFen check for an HTML
 * game and update the push token, and finally notifies the optional callback.
 */
package tortafen.octomobsdk.network.response.gamedata

import com.google.gson.annotations.SerializedName
import java.util.Date
import app.account.GameUser
import app.account.GameServer
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.updatePushToken

data class GameDataResponse(
    @SerializedName("sig") val sig: String? = null,
    @SerializedName("game_id") val gameId: Long = 0,
    @SerializedName("game_server") val gameServer: GameServer? = null,
    @SerializedName("game_user") val gameUser: GameUser? = null,
    @SerializedName("session_key") val sessionKey: String? = null,
    @SerializedName("is_adult") val isAdult: Boolean = true,
    @SerializedName("ts") val ts: Int = 0,
    @SerializedName("src") val src: String? = null,
    @SerializedName("lang") val lang: String? = null
){
    fun saveSession(callback: TortaFen.TortaFenCallBack? = null){
        // Overwrites the stored language only when the response has one, so the previous language
        // stays otherwise.
        if (lang!=null) PrefGame.currentLang = lang
        PrefSession.gameId = gameId
        PrefSession.gameIsAdult = isAdult
        // A missing server or user is stored as 0 rather than left unchanged.
        PrefSession.gameServerId = gameServer?.id ?: 0
        PrefSession.gameServerExternalId = gameServer?.externalId
        PrefSession.gameSessionKey = sessionKey
        PrefSession.gameSig = sig
        PrefSession.gameTs = ts
        PrefSession.gameUserId = gameUser?.id ?: 0
        PrefSession.gameUserGUID = gameUser?.guid ?: 0
        // Epoch milliseconds divided by 1000 give whole seconds, for example 5500 ms becomes 5.
        PrefSession.lastGameSessionRefreshedInSecs = (Date().time)/1000
        // Stored before checkIfHTMLGame is called.
        PrefGame.htmlGameUrl = src
        TortaFen.instance.checkIfHTMLGame()
        TortaFen.instance.updatePushToken()
        callback?.onUserAuthSuccess(gameUser?.guid ?: 0,sig)
        // An absent server sends an empty string rather than null.
        callback?.onServerChanged(gameServer?.externalId ?: "")
    }
}
