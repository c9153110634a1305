/*
 * Click listener that dismisses the ActionsDialog given to its constructor, which it keeps for its
 * whole life.
 */
package actions;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ActionsDialog controller;

    @Override
    public final void onClick(View v) {
        controller.dismissDialog();
    }

    public DismissClickListener(ActionsDialog controller) {
        this.controller = controller;
    }
}
