package app.view;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Hides the system bars over the dialog's window again (immersive, full layout), so the game stays
 * full screen after resume, a focus gain or the keyboard closing.
 */
public class DelayedRefresh implements Runnable {
    public final BaseDialog dialog;
    private final int flags;

    @Override
    public final void run() {
        Dialog shown = dialog.getDialog();
        // If the dialog is gone or not yet shown, nothing happens.
        Window window = shown != null ? shown.getWindow() : null;
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public DelayedRefresh(BaseDialog dialog) {
        // The layout flags keep content laid out as if the bars were hidden, so it does not jump
        // when they reappear.
        this(dialog, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    protected DelayedRefresh(BaseDialog dialog, int layoutFlags) {
        this.dialog = dialog;
        // With sticky immersive mode, a swipe shows the bars briefly and they then hide again on
        // their own.
        this.flags = layoutFlags | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
