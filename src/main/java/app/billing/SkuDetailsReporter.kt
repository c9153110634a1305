package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.devtodev.core.DevToDev

object SkuDetailsReporter : SkuDetailsResponseListener {
    /**
     * Reports each returned SKU as a real payment; a null list reports nothing.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        skuDetailsList?.forEach { skuDetails ->
            val productId = skuDetails.sku
            // The formatted price contains the currency sign, so the amount is taken from the micros value
            val price = skuDetails.priceAmountMicros / 1_000_000f
            val title = skuDetails.title
            val currencyCode = skuDetails.priceCurrencyCode
            DevToDev.realPayment(productId, price, title, currencyCode)
        }
    }
}
