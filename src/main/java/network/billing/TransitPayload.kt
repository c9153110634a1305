package network.billing

import com.google.gson.annotations.SerializedName

/**
 * The game's transit data for a payment session and the sku (or player id) it concerns.
 */
data class TransitPayload(
    @SerializedName("data") val data: Any? = null,
    @SerializedName("sku") val sku: String? = null
)
