/*
 * On click, invokes the ConfirmDialog's positive callback if set, and dismisses the dialog only
 * when dismissOnClick is true.
 */
package app.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PositiveClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    @Override
    public final void onClick(View v) {
        // The callback runs before dismissal, so a callback that throws leaves the dialog open.
        Function0<Unit> cb = dialog.positiveCallback;
        if (cb != null) {
            cb.invoke();
        }
        if (dialog.dismissOnClick) {
            dialog.dismissDialog();
        }
    }

    public PositiveClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
