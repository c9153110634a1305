/*
 * Asks the Play billing client for details on the first SKU of a purchase and passes the response
 * to SkuDetailsReporter. If pay.billingClient is null, nothing is queried.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import tortafen.octomobsdk.features.billing.Pay

class QuerySkuDetails(private val pay: Pay, private val purchase: Purchase?) {
    /***
     * Get SkuDetails and send data for devtodev
     */
    fun querySkus() = pay.billingClient?.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
        .setSkusList(listOf(purchase?.skus?.first()))
        .build(), SkuDetailsReporter)
}
