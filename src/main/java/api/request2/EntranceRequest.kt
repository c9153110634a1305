package api.request2

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves out a null nickname unless serializeNulls is enabled.
 */
data class EntranceRequest(
    /**
     * Имя аккаунта, под которым пользователь вошёл при входе в сессию
     */
    @SerializedName("nickname")
    val nickname: String? = null
)
