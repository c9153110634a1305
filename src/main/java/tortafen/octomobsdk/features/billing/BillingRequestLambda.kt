/*
 * Asks the API to create a payment session for the context's sku and transit data under the saved
 * game id. It then starts a consumable billing transaction with the returned session id and pack
 * id. Any outcome that does not start a transaction clears the pay object's isProcessing flag.
 */
package tortafen.octomobsdk.features.billing

import android.util.Log
import network.TortaFenApi
import network.billing.BillingTransitRequest
import network.billing.TransitPayload
import tortafen.octomobsdk.shared.PrefSession
import tortafen.sdk.util.thenApi

internal class BillingRequestLambda(private val outer: BillingPurchaseContext) : (TortaFenApi) -> Unit {
    override fun invoke(tortaFenApi: TortaFenApi) {
        val gameId = PrefSession.gameId
        val data = TransitPayload(
            outer.transit?.data,
            outer.sku
        )
        tortaFenApi.createPaymentSession(
            billingSessionRequest = BillingTransitRequest(0, 0, data), gameGUID = gameId
        )
            .thenApi(
                {
                    val sessionId = it.sessionId
                    if (sessionId != null) {
                        // A missing pack becomes 0, so a null pack and a non-positive id both take
                        // the abort branch; for example, id 7 starts a transaction and id 0 does
                        // not.
                        val packId = it.selectedPack?.id ?: 0
                        if (packId > 0) {
                            outer.pay.initBillingTransaction(
                                outer.sku,
                                packId,
                                "consumable",
                                sessionId
                            )
                        } else {
                            Log.e("TortaFen.Pay", "Selected pack is null. Abort mission")
                            outer.pay.isProcessing = false
                        }
                    } else {
                        Log.e("TortaFen.Pay", "Selected pack is null. Abort mission")
                        outer.pay.isProcessing = false
                    }
                }, {
                    // The other callback clears the flag too, so a failed request leaves
                    // isProcessing false just as the abort branches do.
                    outer.pay.isProcessing = false
                }
            )
    }
}
