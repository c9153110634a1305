/*
 * Dialog fragment that hosts a web game in the omwv view of dialog_html_game. onCreateDialog
 * supplies a Dialog with custom back handling, and onCreateView inflates the layout. onViewCreated
 * then wires both web clients to this fragment, loads PrefGame.htmlGameUrl and schedules
 * HtmlViewRunnable. @JvmField exposes callback to Java as a plain field.
 */
package app.webview

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.session2.DialogUtils
import app.view.BaseDialog
import kotlinx.android.synthetic.main.dialog_html_game.*
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.shared.PrefGame

class HtmlGameDialog : BaseDialog() {

    companion object

    @JvmField
    var callback: TortaFen.TortaFenHTMLCallBack? = null

    override fun getTheme(): Int {
        return R.style.GameDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // This dialog, not the one from super, is returned, so the back override below is the one
        // in effect.
        val dialog = object : Dialog(requireActivity(), R.style.GameDialogTheme) {
            override fun onBackPressed() {
                // back is ignored unless the game allows it; then the actions dialog is shown
                if (PrefGame.allowBackButtonForWebView) {
                    activity?.let { DialogUtils.showActionsDialog(it) }
                }
            }
        }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_html_game, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val window: Window? = dialog?.window
        // Clears the window background so only the inflated layout draws.
        window?.setBackgroundDrawableResource(android.R.color.transparent);



        omwv.apply {

            webViewClient = TortaFenWebViewClient(this@HtmlGameDialog)
            webChromeClient = TortaFenWebChromeClient(this@HtmlGameDialog)

            parent = dialog

            reInit()

        }



        // The !! throws NullPointerException when no URL is stored, so htmlGameUrl must be set
        // before this view is created.
        val url = PrefGame.htmlGameUrl!!
        loadUrl(url)

        // Handler() binds to the looper of the thread running onViewCreated, the main thread, and
        // fires after 1000 * 5 = 5000 ms.
        Handler().postDelayed(HtmlViewRunnable(this), 1000 * 5)


    }

    fun loadUrl(url: String) {


        // The safe call skips the load when the synthetic view lookup yields null.
        omwv?.apply {
            loadUrl(url)
        }
    }


}
