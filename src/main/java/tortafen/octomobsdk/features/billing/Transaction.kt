/*
 * Holds one purchase in a store-neutral form, filled in place from either a Google Play Purchase
 * or Huawei purchase data. Each mapTransaction overwrites the fields its source provides and
 * returns this same object. When the source is null, it returns null and leaves the object
 * untouched. Fields a source lacks keep their earlier values.
 */
package tortafen.octomobsdk.features.billing

import app.billing.HuaweiInAppPurchaseData
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import java.util.Date
import java.util.Locale

data class Transaction(
    var responseData: String? = null, var signature: String? = null, var orderId: String? = null, var packageName: String? = null, var productId: String? = null,
    var purchaseTime: Date? = null, var purchaseState: PurchaseState? = null, var developerPayload: String? = null, var purchaseToken: String? = null,
    var autoRenewing: Boolean? = null, var isAcknowledged: Boolean? = null
) {

    internal fun mapTransaction(purchase: Purchase?): Transaction? {
        return purchase?.let { purch ->
            responseData = purch.originalJson
            signature = purch.signature
            orderId = purch.orderId
            packageName = purch.packageName
            // Only the first SKU is kept; an empty list makes first() throw
            // NoSuchElementException.
            productId = purch.skus.first()
            // Purchase time comes from the store as epoch milliseconds.
            purchaseTime = Date().apply { time = purch.purchaseTime }
            purchaseState = getState(purch.purchaseState)
            developerPayload = purch.developerPayload
            purchaseToken = purch.purchaseToken
            autoRenewing = purch.isAutoRenewing
            isAcknowledged = purch.isAcknowledged
            this
        }
    }

    internal fun mapTransaction(purchase: HuaweiInAppPurchaseData?): Transaction? {
        return purchase?.let { huawei ->
            responseData = Gson().toJson(huawei)
            orderId = huawei.orderId
            packageName = huawei.packageName
            productId = huawei.productId
            // Falls back to the current time when purchaseTimeMillis is null.
            purchaseTime = Date().also { date -> huawei.purchaseTimeMillis?.let { date.time = it } }
            // The state is always PurchasedSuccessfully for Huawei data, whatever its contents.
            purchaseState = PurchaseState.PurchasedSuccessfully
            developerPayload = huawei.developerPayload
            purchaseToken = huawei.purchaseToken
            autoRenewing = huawei.purchaseType == 2
            this
        }
    }

    /**
     * Any value outside 0 to 2, e.g. 3, yields a null state rather than an error.
     */
    private fun getState(oldState: Int): PurchaseState? = when (oldState) {
        0 -> PurchaseState.UNSPECIFIED
        1 -> PurchaseState.PurchasedSuccessfully
        2 -> PurchaseState.Pending
        else -> null
    }

    /**
     * Locale.US keeps the formatting the same on every device locale; null fields print as "null".
     */
    override fun toString(): String {
        return String.format(
            Locale.US,
            "%s purchased at %s(%s). Token: %s, Signature: %s",
            productId,
            purchaseTime,
            orderId,
            purchaseToken,
            signature
        )
    }
}
