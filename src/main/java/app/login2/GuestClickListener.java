/*
 * On click, refreshes the session through the login dialog's auth object, then dismisses the
 * LoginDialogFragment.
 */
package app.login2;

import android.view.View;

public final class GuestClickListener implements View.OnClickListener {
    public final LoginDialogFragment controller;

    @Override
    public final void onClick(View view) {
        controller.getAuth().refreshSession();
        controller.dismissDialog();
    }

    public GuestClickListener(LoginDialogFragment controller) {
        this.controller = controller;
    }
}
