/*
 * When invoked, refreshes pack prices from Google Play by querying sku details. For every pack
 * whose packId matches a returned sku, it copies that sku's currency and, if positive, its price
 * in whole units. It then saves the full pack list as JSON in PrefGame, even when the list is null
 * or the response code is not OK.
 */
package app.billing

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.Gson
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.shared.PrefGame

internal class UpdatePacksLambda(
        val pay: Pay,
        val skuParamsBuilder: SkuDetailsParams.Builder,
        val packs: List<Pack>
        ) {

    /**
     * Yields null and saves nothing when the Pay has no billing client.
     */
    operator fun invoke() =
            pay.billingClient?.querySkuDetailsAsync(skuParamsBuilder.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    skuDetailsList?.forEach { skuDetails ->

                        val packs = packs.filter { it.packId == skuDetails.sku }

                        packs.forEach {
                            it.price?.currency = skuDetails.priceCurrencyCode
                            if (skuDetails.priceAmountMicros > 0) {
                                // Micros become units as a Double, so 1990000 gives 1.99.
                                it.price?.amount = skuDetails.priceAmountMicros / 1_000_000.0
                            }
                        }

                    }

                    // This is the class's full pack list, updated in place above, not the filtered
                    // local list.
                    PrefGame.payablePacks = Gson().toJson(packs)

                    Log.i("Pay", "packs was updated")

                }
            })

}
