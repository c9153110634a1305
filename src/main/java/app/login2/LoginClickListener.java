/*
 * Click listener that starts a login attempt on its LoginDialogFragment, passing false as
 * attemptLogin's only argument.
 */
package app.login2;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginDialogFragment controller;

    @Override
    public final void onClick(View view) {
        controller.attemptLogin(false);
    }

    public LoginClickListener(LoginDialogFragment controller) {
        this.controller = controller;
    }
}
