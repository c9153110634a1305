/*
 * Callback that receives a login result item together with a throwable.
 */
package app.callback;

import app.login.LoginResultItem;

public interface LoginCallback {
    void onComplete(LoginResultItem loginResult, Throwable throwable);
}
