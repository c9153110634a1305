/*
 * Gson model of the menu settings sent by the server: which menu buttons to show, a background
 * colour, and the floating button's position and size. saveToPref copies these settings into
 * PrefGame and replaces absent fields with defaults.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class ActionsMenuResponse(
    @SerializedName("show_bt_server") val showBtServer: Boolean? = null,
    @SerializedName("show_bt_exit") val showBtExit: Boolean? = null,
    @SerializedName("show_bt_auth") val showBtAuth: Boolean? = null,
    @SerializedName("show_bt_community") val showBtCommunity: Boolean? = null,
    @SerializedName("show_bt_support") val showBtSupport: Boolean? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("show_bt_buy") val showBtBuy: Boolean? = null,
    @SerializedName("show_floating_button") val showFloatingButton: Boolean? = false,
    @SerializedName("fb_x_Percent") val fbXPercent: Int? = null,
    @SerializedName("fb_y_Percent") val fbYPercent: Int? = null,
    @SerializedName("fb_width") val fbWidth: Int? = null,
    @SerializedName("fb_height") val fbHeight: Int? = null
) {
    /**
     * Button flags missing from the response default to visible, so a null never hides a button.
     */
    internal fun saveToPref() {
        PrefGame.showBtServer = showBtServer ?: true
        PrefGame.showBtExit = showBtExit ?: true
        PrefGame.showBtAuth = showBtAuth ?: true
        PrefGame.showBtCommunity = showBtCommunity ?: true
        PrefGame.showBtSupport = showBtSupport ?: true
        PrefGame.showBtBuy = showBtBuy ?: true
        PrefGame.bgColor = bgColor ?: "#66000000"
        // The value is compared with true, so a JSON null turns the floating button off, just as
        // false does.
        PrefGame.showFloatingButton = showFloatingButton == true
        // Missing position and size values become 0.
        PrefGame.fbXPercent = fbXPercent ?: 0
        PrefGame.fbYPercent = fbYPercent ?: 0
        PrefGame.fbWidth = fbWidth ?: 0
        PrefGame.fbHeight = fbHeight ?: 0
    }
}
