package network.billing

import com.google.gson.annotations.SerializedName

/**
 * Pingback body that reports a store purchase: the order (transaction) id and the store's purchase token.
 */
data class PurchaseVerifyRequest(
    @SerializedName("transactionId") val transactionId: Long,
    @SerializedName("token") val token: String
)
