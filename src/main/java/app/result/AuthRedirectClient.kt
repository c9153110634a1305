/*
 * Watches web view URL loads for an authorization code redirect, parses the code and passes it to
 * the auth jobs.
 */
package app.result

import android.net.Uri
import android.webkit.WebView
import app.ref.AuthCodeParser
import tortafen.authsocial.intenal.webview.EnhanceWebView

class AuthRedirectClient(private val auth: AuthJobs) : EnhanceWebView.Callback {
    override fun onPageFinished(view: WebView, url: String) {
    }

    override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
            target: Uri,
            method: String?,
            headers: String?,
            requestHeaders: Map<String, String>?
    ): Boolean {
        return try {
            if (url.contains("?code=")) {
                val code = AuthCodeParser.parse(url)
                auth.onAuthCode(code)
            }

            // Returning false on every path, including after a parse or callback failure, leaves
            // the load to the web view.
            false
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }
}
