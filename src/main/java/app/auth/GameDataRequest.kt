/*
 * Game-data step handed to TortaFenApi. It fetches game data for the stored store name and bundle,
 * passes a success to GameDataLoader and passes an API error to ClearAuthFlagLambda.
 */
package app.auth

import tortafen.sdk.util.thenApi
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame

internal class GameDataRequest(
    val callBack: TortaFen.TortaFenCallBack?,
    val onSuccess: ((Boolean) -> Unit)?,
) : (TortaFenApi) -> Unit {
    override fun invoke(api: TortaFenApi) {
        api.getGameData(PrefGame.storeName, PrefGame.gameBundle).thenApi(
             { GameDataLoader(it, this, api).load() }, ClearAuthFlagLambda)
    }
}
