/*
 * On click, asks the FancyAuthDialog's auth object to show its logout dialog, and only then
 * dismisses the FancyAuthDialog itself.
 */
package app.login2;

import android.view.View;

public final class DialogLogOutClickListener implements View.OnClickListener {
    public final FancyAuthDialog controller;

    @Override
    public final void onClick(View view) {
        controller.getAuth().showLogoutDialog();
        controller.dismissDialog();
    }

    public DialogLogOutClickListener(FancyAuthDialog controller) {
        this.controller = controller;
    }
}
