/*
 * Base WebView that configures itself during construction. It registers a JavaScript bridge,
 * enables scripts, DOM storage and pop-up windows, turns off zoom, and installs
 * UrlOpenWebViewClient.
 */
package tortafen.octomobsdk.ui.views

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import tortafen.octomobsdk.JavaScriptInterface
import app.webview2.createConfigContext
import app.webview2.UrlOpenWebViewClient

open class InformWebView : WebView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) :
            super(createConfigContext(context), attrs, defStyle)

    /**
     * This is declared before the init block, so the first configure passes null to
     * JavaScriptInterface. Only a later configure call gives the bridge a real parent.
     */
    var parent: Any? = null
    init {
        configure()
    }


    fun configure() {
        // Page scripts reach the bridge as JSInterface. Registering again under the same name
        // replaces the earlier object.
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")
        clearSslPreferences()
        settings.apply {
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content. The setting exists
                // only from API 21, hence the guard.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            mediaPlaybackRequiresUserGesture = false
            setAppCacheEnabled(false)
            // Enables remote debugging only for debuggable builds. The flag is static and covers
            // every WebView in the process.
            setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        // Focus in touch mode lets page input fields receive keyboard text.
        isFocusable = true
        isFocusableInTouchMode = true
        // Set last, so it replaces any client assigned earlier in this method.
        webViewClient = UrlOpenWebViewClient()
    }
    companion object
}
