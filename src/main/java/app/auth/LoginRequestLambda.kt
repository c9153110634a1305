package app.auth

import helpers.then
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame

internal class LoginRequestLambda(
    val callBack: TortaFen.TortaFenCallBack?,
    val onSuccess: ((Boolean) -> Unit)?,
) : (TortaFenApi) -> Unit {
    override fun invoke(api: TortaFenApi) {
        then(api.getGameData(PrefGame.storeName, PrefGame.gameBundle2),
             { GameDataLoader(it, this, api).load() }, ClearAuthFlagLambda)
    }
}
