/*
 * When invoked, starts a Google Play purchase by querying sku details with the given params. For
 * each returned sku it launches a billing flow tagged with the sku and account, passes the launch
 * result to the optional callback and records the purchase with DevToDev. A non-OK response is
 * logged and clears the Pay's processing flag. An empty list is reported as error 404, and a null
 * list leads to nothing more.
 */
package app.billing

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.devtodev.core.DevToDev
import api.MessageException
import tortafen.octomobsdk.features.billing.Pay

internal class PurchaseSkuLambda(
        val pay: Pay,
        val skuParamsBuilder: SkuDetailsParams.Builder,
        val skuId: String,
        val accountId: Long,
        val callback: ((it: BillingResult?) -> Unit)?
) {

    /**
     * Yields null without querying when the Pay has no billing client.
     */
    operator fun invoke() =
            pay.billingClient?.querySkuDetailsAsync(skuParamsBuilder.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    // Handling goes on after a non-OK code, and the list checks below decide what
                    // else happens.
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Log.e("Northwind.Pay", billingResult.debugMessage)
                        pay.isProcessingTransaction = false
                    }

                    if (skuDetailsList != null && skuDetailsList.isEmpty()) {
                        pay.onErrorProcess(404, MessageException("Cannot find any of sku on Google Play"))
                    } else if (skuDetailsList != null) {
                        for (skuDetails in skuDetailsList) {

                            Log.d("Northwind.Pay", "Purchasing sku $skuId")

                            // Account and profile ids both get "sku:account", so sku gold with
                            // account 42 gives gold:42.
                            val flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedAccountId("$skuId:$accountId")
                                    .setObfuscatedProfileId("$skuId:$accountId")
                                    .build()

                            val result = pay.billingClient?.launchBillingFlow(pay.activity, flowParams)
                            // The callback receives null if the billing client is gone by launch
                            // time.
                            callback?.invoke(result)

                            // The formatted price carries a currency sign, so the whole amount is taken from the micros value
                            DevToDev.inAppPurchase(skuDetails.sku, skuDetails.type, 1, (skuDetails.priceAmountMicros / 1_000_000).toInt(), skuDetails.priceCurrencyCode)
                        }
                    }
                }
            })

}
