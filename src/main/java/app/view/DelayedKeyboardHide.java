package app.view;

/**
 * Hides the system bars the soft keyboard brings back, without the layout flags, so the dialog's
 * content stays laid out above the keyboard.
 */
public final class DelayedKeyboardHide extends DelayedRefresh {
    /**
     * The layout flags are 0, so only the hiding and immersive flags apply.
     */
    public DelayedKeyboardHide(BaseDialog dialog) {
        super(dialog, 0);
    }
}
