/*
 * On click, runs the ConfirmDialog's negative callback if one is set, then dismisses the dialog
 * every time, ignoring dismissOnClick, unlike NegativeClickListener.
 */
package app.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CancelClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    @Override
    public final void onClick(View v) {
        Function0<Unit> cb = dialog.negativeCallback;
        if (cb != null) {
            cb.invoke();
        }
        dialog.dismissDialog();
    }

    public CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
