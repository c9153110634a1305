package network.billing

import com.google.gson.annotations.SerializedName

/**
 * Reply to a submitted transaction; the order id is numeric text, null when the server sent none.
 */
data class PurchaseRecord(
    @SerializedName("orderId") val orderId: String? = null
)
