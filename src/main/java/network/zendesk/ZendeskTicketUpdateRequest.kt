/*
 * Gson request body carrying a ticket id and an optional comment for a Zendesk ticket update.
 */
package network.zendesk

import com.google.gson.annotations.SerializedName

data class ZendeskTicketUpdateRequest(
    @SerializedName("id")
    var id: String,
    @SerializedName("comment")
    var comment: String?
) {
}
