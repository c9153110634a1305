/*
 * Runnable that shows the given message as a long toast using the host dialog's context, read when
 * run rather than at construction.
 */
package app.view;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final BaseDialog host;
    public final String message;

    @Override
    public final void run() {
        Toast toast = Toast.makeText(host.getContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    public ToastRunnable(BaseDialog host, String message) {
        this.host = host;
        this.message = message;
    }
}
