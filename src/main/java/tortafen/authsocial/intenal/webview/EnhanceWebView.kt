/*
 * Turns on JavaScript and installs its own WebViewClient at construction. That client forwards
 * each finished load and each navigation request to whatever callback is set when the event
 * happens.
 */
package tortafen.authsocial.intenal.webview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that hands page loads and navigations to its [callback].
 */
class EnhanceWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface Callback {
        fun onPageFinished(view: WebView, url: String)

        fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
            target: Uri,
            method: String?,
            headers: String?,
            requestHeaders: Map<String, String>?
        ): Boolean
    }

    /**
     * Read on every event, so it can be set or swapped after construction; while it is null, loads
     * finish silently and every navigation stays in the view.
     */
    var callback: Callback? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                callback?.onPageFinished(view, url)
            }

            // Hands over the URL both as text and as a Uri, and the headers both as the map's
            // toString and as the map itself. The callback's answer decides whether the WebView
            // skips the load; with no callback it is false, so the page loads.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                callback?.shouldOverrideUrlLoading(
                    view,
                    request.url.toString(),
                    request.url,
                    request.method,
                    request.requestHeaders?.toString(),
                    request.requestHeaders
                ) ?: false
        }
    }
}
