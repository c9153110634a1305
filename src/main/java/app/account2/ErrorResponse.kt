package app.account2

import com.google.gson.annotations.SerializedName
import tortafen.common.network.ApiError

/**
 * Error body of a failed call, {"error": {"code": 1220, "msg": "..."}}; null when the key is absent.
 */
data class ErrorResponse(
    @SerializedName("error") val error: ApiError? = null
)
