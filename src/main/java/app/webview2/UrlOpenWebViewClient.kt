/*
 * WebViewClient that never navigates inside the view. Each link is logged and opened through the
 * browse extension instead. Both callbacks return true even when the URL or context is missing, so
 * the view stays on its current page. An Enter key release the view did not handle is passed to
 * AppVersion.handleEnterKey.
 */
package app.webview2

import android.util.Log
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.session2.DialogUtils.browse
import tortafen.sdk.util.AppVersion

class UrlOpenWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.wtf("InformWebView", "new URL=${request?.url}")
        // A null URL or context ends the call without opening anything.
        val url = request?.url ?: return true
        val context = view?.context ?: return true

        context.browse(url.toString(), true)

        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Log.wtf("InformWebView", "new URL=$url")
        val context = view?.context ?: return true

        if (url != null) context.browse(url, true)

        return true
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        // Only the key-up of Enter is forwarded, so one press triggers one call.
        if (event?.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER && view?.context != null) {
            AppVersion.handleEnterKey(view.context, view)
        }
    }
}
