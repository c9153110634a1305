/*
 * Billing pack: an identifier plus its Price, each nullable when absent.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class Pack(
        @SerializedName("packId") val packId: String? = null,
        @SerializedName("price") val price: Price? = null
)
