/*
 * Holds a Huawei in-app purchase record in a form Gson can fill. Each property is bound by
 * @SerializedName to the JSON key of the same name. Every property is nullable and defaults to
 * null, so a key absent from the JSON leaves its property null. Times are Long and price is Int.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * As a data class, two records are equal only when all twenty properties match, and copy can
 * change single fields.
 */
data class HuaweiInAppPurchaseData(

    @SerializedName("country")
    val country: String? = null,

    @SerializedName("purchaseToken")
    val purchaseToken: String? = null,

    @SerializedName("consumptionState")
    val consumptionState: Int? = null,

    @SerializedName("payOrderId")
    val payOrderId: String? = null,

    @SerializedName("productId")
    val productId: String? = null,

    @SerializedName("orderId")
    val orderId: String? = null,

    @SerializedName("kind")
    val kind: Int? = null,

    @SerializedName("developerPayload")
    val developerPayload: String? = null,

    @SerializedName("confirmed")
    val confirmed: Int? = null,

    @SerializedName("productName")
    val productName: String? = null,

    @SerializedName("purchaseType")
    val purchaseType: Int? = null,

    @SerializedName("payType")
    val payType: String? = null,

    @SerializedName("price")
    val price: Int? = null,

    @SerializedName("purchaseTime")
    val purchaseTime: Long? = null,

    @SerializedName("currency")
    val currency: String? = null,

    @SerializedName("packageName")
    val packageName: String? = null,

    @SerializedName("applicationId")
    val applicationId: Int? = null,

    @SerializedName("autoRenewing")
    val autoRenewing: Boolean? = null,

    @SerializedName("purchaseState")
    val purchaseState: Int? = null,

    @SerializedName("purchaseTimeMillis")
    val purchaseTimeMillis: Long? = null
)
