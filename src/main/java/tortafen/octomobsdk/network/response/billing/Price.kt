/*
 * Billing price parsed from JSON; amount and currency are var, so callers can overwrite them.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("image") val image: String? = null,
    @SerializedName("amount") var amount: Double? = null,
    @SerializedName("currency") var currency: String? = null
)
