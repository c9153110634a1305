/*
 * Shows the server-list web page in a dialog. After the view is inflated, the window background is
 * made transparent. The ServerWebView is then given this fragment as its parent and a selection
 * handler, and told to load its page. When a server id is selected, it is passed to serverListener
 * and the dialog is dismissed.
 */
package serverdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.BaseDialog
import tortafen.octomobsdk.R
import tortafen.octomobsdk.ui.server.ServerWebView

/**
 * Shows the server-choice page; a chosen server id goes to [serverListener] and the dialog closes.
 */
class ServerDialogFragment : BaseDialog() {
    /**
     * Must be assigned before a server can be chosen, because it is only read inside
     * onServerSelected; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var serverListener: (Int) -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_server, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        with(view.findViewById<ServerWebView>(R.id.wvServers)) {
            parent = this@ServerDialogFragment
            onServerSelected = { serverId ->
                serverListener(serverId)
                dismissDialog()
            }
            loadServerUrl()
        }
    }

    companion object {
        fun newInstance() = ServerDialogFragment()
    }
}
