package app.view;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Hides the system bars the soft keyboard brings back, without the layout flags, so the dialog's
 * content stays laid out above the keyboard.
 */
public final class DelayedKeyboardHide implements Runnable {
    public final BaseDialog dialog;

    @Override
    public final void run() {
        Dialog shown = dialog.getDialog();
        Window window = shown != null ? shown.getWindow() : null;
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public DelayedKeyboardHide(BaseDialog dialog) {
        this.dialog = dialog;
    }
}
