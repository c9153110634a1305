/*
 * Configures a WebView for game pages. It wraps the context with createConfigContext and exposes a
 * JavaScriptInterface to pages as JSInterface. It enables JavaScript, DOM storage, multiple
 * windows and autoplay without a gesture, turns zoom off, and sets EnterKeyWebViewClient. reInit
 * repeats the same setup.
 */
package tortafen.octomobsdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import app.webview2.createConfigContext
import app.view2.EnterKeyWebViewClient

class TortaFenWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : WebView(createConfigContext(context), attrs, defStyle) {

    val TAG = "TortaFenWebView"
    var parent: Any? = null

    init {
        initWebView()
    }

    private fun initWebView() {
        // During construction, parent is still null when this runs, so this interface keeps null.
        // Only reInit builds one with the current parent.
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")

        clearSslPreferences()

        val webSettings: WebSettings = settings
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.setSupportMultipleWindows(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.javaScriptEnabled = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.setAppCacheEnabled(false)

        // WebView remote debugging is turned on only when the app carries the debuggable flag.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        isFocusable = true
        isFocusableInTouchMode = true

        webViewClient = EnterKeyWebViewClient()
    }

    fun reInit() {
        initWebView()
    }
}
