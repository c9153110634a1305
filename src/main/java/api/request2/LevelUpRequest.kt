package api.request2

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefSession

/**
 * When serverId is omitted, it is read from PrefSession each time an instance is created.
 */
data class LevelUpRequest(

    /**
     * На каком уровне пользователь сейчас
     */
    @SerializedName("level")
    val level: Int? = null,

    /**
     * Id сервера пользователя
     */
    @SerializedName("serverId")
    val serverId: Long? = PrefSession.gameServerId
)
