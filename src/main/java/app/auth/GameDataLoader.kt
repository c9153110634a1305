/*
 * Handles a successful game-data response: it clears the loading flag, saves the session, reports
 * success and then fetches the purchasable packs. The packs are stored in PrefGame as JSON. When
 * billing is available, their ids become an in-app SkuDetailsParams query that UpdatePacksLambda
 * runs on a background coroutine.
 */
package app.auth

import app.billing.UpdatePacksLambda
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import tortafen.sdk.util.then
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.network.response.gamedata.GameDataResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession

internal class GameDataLoader(
    private val response: GameDataResponse,
    private val parent: GameDataRequest,
    private val api: TortaFenApi,
) {
    suspend fun load() {
        // Clearing the flag here lets AuthSuccessHandler start another game-data request later.
        Auth.isGameDataLoading = false
        response.saveSession(parent.callBack)
        parent.onSuccess?.invoke(true)
        api.getPacks(PrefSession.gameUserGUID, PrefSession.gameSessionKey).then({ keys ->
            PrefGame.payablePacks = Gson().toJson(keys)
            val billing = TortaFen.getInstance().pay
            if (billing.checkBilling() && !PrefGame.payablePacks.isNullOrBlank()) {
                // Reads back the JSON just written, and each Pack's packId becomes one SKU in the
                // query.
                val packs = Gson().fromJson(PrefGame.payablePacks, Array<Pack>::class.java).toList()
                val paramsBuilder = SkuDetailsParams.newBuilder()
                paramsBuilder
                    .setSkusList(packs.map { it.packId })
                    .setType(BillingClient.SkuType.INAPP)
                // The Deferred from async is not kept, so the pack update runs detached and
                // nothing here waits for its result or its exception.
                GlobalScope.async { UpdatePacksLambda(billing, paramsBuilder, packs)() }
            }
        })
    }
}
