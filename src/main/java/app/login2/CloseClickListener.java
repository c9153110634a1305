/*
 * Click listener that dismisses the LoginDialogFragment given to its constructor, with no other
 * effect on login state.
 */
package app.login2;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final LoginDialogFragment controller;

    @Override
    public final void onClick(View view) {
        controller.dismissDialog();
    }

    public CloseClickListener(LoginDialogFragment controller) {
        this.controller = controller;
    }
}
