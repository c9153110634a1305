/*
 * Chrome client that passes page-load progress from a WebView to the owner dialog's HTML callback.
 * It also treats progress 100 as a finished page.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tortafen.octomobsdk.TortaFen;

public final class TortaFenWebChromeClient extends WebChromeClient {

    public final HtmlGameDialog owner;

    public TortaFenWebChromeClient(HtmlGameDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        // The callback is optional; with none set, progress only reaches the default handling.
        TortaFen.TortaFenHTMLCallBack callback = this.owner.callback;
        if (callback != null) {
            callback.onProgressChanged(progress);
        }

        // At 100 the callback also gets onPageFinished with the view's current URL, or null when
        // the view is null.
        if (progress == 100) {
            TortaFen.TortaFenHTMLCallBack endCallback = this.owner.callback;
            if (endCallback != null) {
                endCallback.onPageFinished(view != null ? view.getUrl() : null);
            }
        }
    }
}
