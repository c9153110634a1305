/*
 * Chrome client for the HTML game activity. It keeps a reference to that activity and forwards
 * progress updates to WebChromeClient's default handling.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tortafen.octomobsdk.ui.html.HTMLGameActivity;

public final class HtmlGameChromeClient extends WebChromeClient {

    public final HTMLGameActivity activity;

    public HtmlGameChromeClient(HTMLGameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
