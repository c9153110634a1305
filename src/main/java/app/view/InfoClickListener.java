/*
 * On click, invokes the ContentDialog's callback when it is non-null, then dismisses the dialog
 * only if its dismissOnClick flag is set.
 */
package app.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InfoClickListener implements View.OnClickListener {
    public final ContentDialog dialog;

    @Override
    public final void onClick(View v) {
        Function0<Unit> cb = dialog.callback;
        if (cb != null) {
            cb.invoke();
        }
        // When the flag is false, the dialog stays open after the callback runs.
        if (dialog.dismissOnClick) {
            dialog.dismissDialog();
        }
    }

    public InfoClickListener(ContentDialog dialog) {
        this.dialog = dialog;
    }
}
