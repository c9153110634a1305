/*
 * Gson model of a billing session reply that maps the JSON "id" to sessionId; every field may be
 * null.
 */
package app.user

import com.google.gson.annotations.SerializedName

data class BillingSessionResponse(
        @SerializedName("id")
        var sessionId: String? = null,

        @SerializedName("html")
        var html: String? = null,

        @SerializedName("selectedPack")
        var selectedPack: SelectedPack? = null
)
