/*
 * On click, invokes the ConfirmDialog's negative callback if set, then dismisses the dialog only
 * when dismissOnClick is true.
 */
package app.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NegativeClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    @Override
    public final void onClick(View v) {
        Function0<Unit> cb = dialog.negativeCallback;
        if (cb != null) {
            cb.invoke();
        }
        // With dismissOnClick false the dialog stays on screen, unlike CancelClickListener, which
        // always dismisses.
        if (dialog.dismissOnClick) {
            dialog.dismissDialog();
        }

    }

    public NegativeClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
