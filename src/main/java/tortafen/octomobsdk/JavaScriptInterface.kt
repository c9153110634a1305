/*
 * Bridges calls from page JavaScript into the SDK. Each @JavascriptInterface method logs the call,
 * then forwards to the TortaFen singleton's analytics, auth, pay or server features, or posts a
 * level update. parent is the hosting dialog, if any, and is used only to close it, trying
 * BaseDialog before DialogFragment.
 */
package tortafen.octomobsdk

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.DialogFragment
import app.view.BaseDialog
import api.request2.LevelUpRequest
import network.TortaFenApi
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.features.server.Server
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefSession
import org.json.JSONObject
import tortafen.sdk.util.then

class JavaScriptInterface(val parent: Any? = null) {

    @JavascriptInterface
    fun onClosePopup(popupName: String) {
        Log.d("TortaFen", "onClosePopup popupName=${popupName}")
        closeCurrentDialog()
    }

    @JavascriptInterface
    fun onGameEntrance(nickname: String) {
        Log.d("TortaFen", "onGameEntrance nickname=${nickname}")
        TortaFen.getInstance().analytic.pubEvent("game.entrance", nickname)
    }

    @JavascriptInterface
    fun onGameLevelUp(level: Int) {
        Log.d("TortaFen", "onGameLevelUp level=${level}")
        // The level is sent only when a positive game user id is stored in the session, and the
        // empty then block ignores the result.
        if (PrefSession.gameUserId > 0) {
            TortaFenApi("https://core.") { coreApi ->
                coreApi.updateLevel(levelUpRequest = LevelUpRequest(level)).then { }
            }
        }
    }

    @JavascriptInterface
    fun openAuthWindow() {
        Log.d("TortaFen", "openAuthWindow")
        TortaFen.getInstance().auth.auth()
    }

    @JavascriptInterface
    fun reloadGame() {
        Log.d("TortaFen", "reloadGame")
        // The hosting dialog is dismissed before the activity restarts.
        closeCurrentDialog()
        TortaFen.getInstance().restartActivity()
    }

    @JavascriptInterface
    fun showRechargePopup(sku: String? = null, transit: String? = null) {
        Log.d("TortaFen", "showRechargePopup 1 sku=${sku} transit=${transit}")

        // A non-null transit string must be JSON object text. JSONObject throws on malformed text,
        // which ends the call before pay runs.
        val billingTransit = transit?.let { BillingTransitData(JSONObject(transit)) }
        Log.d("TortaFen", "showRechargePopup 2 sku=${sku} transit=${billingTransit}")

        TortaFen.getInstance().pay.pay(sku, billingTransit)
    }

    @JavascriptInterface
    fun showServerChoosePopup() {
        Log.d("TortaFen", "showServerChoosePopup")
        TortaFen.getInstance().server.changeServer()
    }

    private fun closeCurrentDialog() {
        (parent as? BaseDialog)?.apply {
            dismissDialog()
        } ?: (parent as? DialogFragment)?.apply {
            dismissAllowingStateLoss()
        }
    }
}
