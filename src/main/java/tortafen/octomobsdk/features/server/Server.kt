/*
 * Lets the host app change servers, either by picking one in a dialog or by passing a server id.
 * registerServerModule must run first to supply the activity. Until then changeServer returns
 * silently, and it also stops when there is no active session. With no internet connection it
 * reports through onServerChangeError. Otherwise the id goes to switchServer, which builds a
 * TortaFenApi with a ServerChangeAction holding this object.
 */
package tortafen.octomobsdk.features.server

import android.util.Log
import androidx.fragment.app.FragmentActivity
import api.MessageException
import app.serverchange.ServerChangeAction
import app.session2.DialogUtils
import app.session2.InternetChecker
import app.session2.SessionChecksKt.hasActiveSession
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import serverdialog.ServerDialogFragment

class Server(internal val callback: TortaFen.TortaFenCallBack?) {

    private val tag: String = "TortaFen.Server"
    /**
     * Set only by registerServerModule; changeServer checks isInitialized before it uses this.
     */
    private lateinit var activity: FragmentActivity

    /**
     * Calling this method with `null` argument opens dialog to select server.
     * Calling this method with ID of server sends request for server change.
     */
    fun changeServer(serverId: Int? = null) {
        if (!this::activity.isInitialized) return
        if (!hasActiveSession()) {
            Log.e(tag, "Sdk isn't ready yet. Please wait for UserId callback")
            return
        }

        InternetChecker {
            if (it) {
                if (serverId == null) {
                    DialogUtils.closeAllDialogs(activity)
                    try {
                        val serverDialog = ServerDialogFragment.newInstance()
                        // The dialog's choice goes to switchServer, so the dialog path and the
                        // direct-id path end in the same request.
                        serverDialog.serverListener = {
                            switchServer(it)
                        }
                        activity.supportFragmentManager.beginTransaction().run {
                            add(serverDialog, "Server")
                            // commitAllowingStateLoss adds the dialog even after the activity has
                            // saved its state. An IllegalStateException from this block is caught,
                            // leaving no dialog and no callback.
                            commitAllowingStateLoss()
                        }
                    } catch (e: IllegalStateException) {
                        // Dialog could not be shown; ignored
                    }
                } else {
                    switchServer(serverId)
                }
            } else {
                Log.w(tag, "Internet connection required")
                this.callback?.onServerChangeError(MessageException("Internet connection required."))
            }
        }
    }

    private fun switchServer(serverId: Int) {
        TortaFenApi("https://core.", ServerChangeAction(this, serverId))
    }

    internal fun registerServerModule(activity: FragmentActivity) {
        this.activity = activity
    }
}
