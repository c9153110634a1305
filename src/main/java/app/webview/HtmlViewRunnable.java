/*
 * Runnable that draws the menu button into the view of its HtmlGameDialog. It does nothing when
 * that view is missing or is not a ViewGroup.
 */
package app.webview;

import android.view.View;
import android.view.ViewGroup;

import app.session2.MenuButtonKt;

public final class HtmlViewRunnable implements Runnable {

    public final HtmlGameDialog owner;

    public HtmlViewRunnable(HtmlGameDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View candidate = this.owner.getView();
        ViewGroup target = candidate instanceof ViewGroup ? (ViewGroup) candidate : null;
        if (target != null) {
            MenuButtonKt.drawMenuButton(target);
        }
    }
}
