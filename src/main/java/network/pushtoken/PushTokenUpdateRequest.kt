/*
 * Gson request body that pairs a push token with its provider name and an optional game user id.
 */
package network.pushtoken

import com.google.gson.annotations.SerializedName

data class PushTokenUpdateRequest(
    @SerializedName("game_user_id")
    var gameUserId: Long?,
    @SerializedName("provider") var provider: String,
    @SerializedName("token") var token: String
)
