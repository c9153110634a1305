/*
 * Like DialogLogOutClickListener but for LoginDialogFragment: shows the auth logout dialog, then
 * dismisses this dialog.
 */
package app.login2;

import android.view.View;

public final class LogOutClickListener implements View.OnClickListener {
    public final LoginDialogFragment controller;

    @Override
    public final void onClick(View view) {
        controller.getAuth().showLogoutDialog();
        controller.dismissDialog();
    }

    public LogOutClickListener(LoginDialogFragment controller) {
        this.controller = controller;
    }
}
