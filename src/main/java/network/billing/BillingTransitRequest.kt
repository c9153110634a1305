package network.billing

import com.google.gson.annotations.SerializedName

/**
 * Body that opens a payment session. A packId of 0 lets the server pick the pack from transit.sku;
 * amount 0 means the pack's own price.
 */
data class BillingTransitRequest(
    @SerializedName("packId") val packId: Int = 0,
    @SerializedName("amount") val amount: Int = 0,
    @SerializedName("transit") val transit: TransitPayload? = null
) {
    /**
     * Packs transit alone, with packId and amount 0, so the server picks the pack and its price.
     */
    constructor(transit: TransitPayload?) : this(0, 0, transit)
}
