/*
 * WebViewClient that reports each finished page URL to the owner dialog's HTML callback, if one is
 * set. This comes after the default handling has run.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tortafen.octomobsdk.TortaFen;

public final class TortaFenWebViewClient extends WebViewClient {

    public final HtmlGameDialog owner;

    public TortaFenWebViewClient(HtmlGameDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TortaFen.TortaFenHTMLCallBack callback = this.owner.callback;
        if (callback != null) {
            callback.onPageFinished(url);
        }
    }
}
