/*
 * WebViewClient for the HTML game activity. It keeps that activity and passes page-finished events
 * to WebViewClient's default handling.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tortafen.octomobsdk.ui.html.HTMLGameActivity;

public final class HtmlGameWebViewClient extends WebViewClient {

    public final HTMLGameActivity activity;

    public HtmlGameWebViewClient(HTMLGameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
