/*
 * WebViewClient that passes a released Enter key, not handled by the page, to
 * AppVersion.handleEnterKey together with the view's context.
 */
package app.view2;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tortafen.sdk.util.AppVersion;

public final class EnterKeyWebViewClient extends WebViewClient {

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // Only react to a released Enter key
        if (event == null || event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            AppVersion.handleEnterKey(context, view);
        }
    }
}
