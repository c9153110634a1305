package network.billing

import com.google.gson.annotations.SerializedName

/**
 * Body of a payment session's transaction: the chosen pack and whether the build pays outside a store.
 */
data class PaymentApiRequest(
    @SerializedName("packId") val packId: Int,
    @SerializedName("isStandalone") val isStandalone: Boolean
)
