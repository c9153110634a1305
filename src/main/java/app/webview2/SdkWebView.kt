/*
 * WebView subclass that configures itself during construction. It registers a JavaScript bridge
 * named JSInterface, enables DOM storage and JavaScript with popup windows, turns off zoom and
 * allows media to play without a gesture. Every navigation is intercepted and passed to
 * onUrlNavigated, which does nothing here but can be overridden. Both overrides return true, so
 * the view itself never loads the new URL.
 */
package app.webview2

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import tortafen.octomobsdk.JavaScriptInterface
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
open class SdkWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WebView(
    createConfigContext(context),
    attrs,
    defStyleAttr
) {

    open val TAG = "SdkWebView"

    open var parent: Any? = null

    init {
        configure()
    }

    open fun configure() {
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")
        clearSslPreferences()
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = false

        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        // Compatibility mode lets a secure page load some insecure content; this setting exists
        // only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.mediaPlaybackRequiresUserGesture = false
        isFocusable = true
        isFocusableInTouchMode = true

        webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {

            // Holds at most one entry, the last URL passed on, with the time in milliseconds when
            // it was seen.
            var recentUrls: Map<*, Long> = emptyMap<String, Long>()

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Skip a navigation that repeats within a second
                if (recentUrls.containsKey(request?.url)
                    && Date().time - recentUrls[request?.url]!! < 1000
                ) return true
                onUrlNavigated("${request?.url}")
                val url = request?.url
                if (url != null) {
                    // Replacing the map keeps only the latest URL. For example, A at 0 ms, B at
                    // 300 ms and A at 600 ms all go through, while A at 0 ms followed by A at 600
                    // ms drops the second.
                    recentUrls = mapOf(url to Date().time)
                }
                // Returning true stops the WebView from loading the URL itself, both for new URLs
                // and for skipped repeats.
                return true
            }

            // String-based callback for older platforms; it has no repeat check, so every URL
            // reaches onUrlNavigated.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                onUrlNavigated(url)
                return true
            }
        }
    }
    open fun onUrlNavigated(url: String?) {}

    /**
     * Reporting the view as a text editor lets the soft keyboard attach to it.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return true
    }
}
