package app.login2;

import android.view.View;

public final class SaveClickListener implements View.OnClickListener {
    public final SupportController controller;

    @Override
    public final void onClick(View view) {
        // Opens the logout dialog before closing this controller.
        controller.getAuth().showLogoutDialog();
        controller.dismissDialog();
    }

    public SaveClickListener(SupportController controller) {
        this.controller = controller;
    }
}
