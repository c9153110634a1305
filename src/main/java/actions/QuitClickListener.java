/*
 * On click, builds a localized quit confirmation whose positive callback runs QuitAction for the
 * owner's activity and whose negative callback is EmptyAction, then adds it to that activity's
 * fragment manager under the tag "Inform".
 */
package actions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.session2.EmptyAction;
import app.session2.QuitAction;
import app.session2.TextUtils;
import app.view.ConfirmDialog;

public final class QuitClickListener implements View.OnClickListener {
    public final ActionsDialog owner;

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = owner.getActivity();
        try {
            ConfirmDialog dialog =
                    ConfirmDialog.Companion.newInstance(
                            TextUtils.INSTANCE.localize("Quit game"),
                            TextUtils.INSTANCE.localize("Are you sure you want to quit the game?") );
            dialog.negativeCallback = EmptyAction.instance;
            dialog.positiveCallback = new QuitAction(activity);
            // A detached owner gives a null activity, so no transaction is made and the dialog is
            // not shown.
            FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
            FragmentTransaction transaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
            if (transaction != null) {
                transaction.add(dialog, "Inform");
            }
            if (transaction != null) {
                // commitAllowingStateLoss lets the commit go through even after the activity saved
                // its state; an IllegalStateException from building or committing is caught so the
                // click does not crash.
                transaction.commitAllowingStateLoss();
            }
        } catch (final IllegalStateException ignored) {
        }
    }

    public QuitClickListener(ActionsDialog owner) {
        this.owner = owner;
    }
}
