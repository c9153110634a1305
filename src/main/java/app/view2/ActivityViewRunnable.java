/*
 * Runnable that draws the menu button onto the root view of the activity held by TortaFen. It does
 * nothing when that root is not a ViewGroup.
 */
package app.view2;

import android.view.View;
import android.view.ViewGroup;

import tortafen.octomobsdk.TortaFen;
import tortafen.sdk.util.ActivityKt;

import app.session2.MenuButtonKt;

public final class ActivityViewRunnable implements Runnable {

    public final TortaFen mobInstance;

    public ActivityViewRunnable(TortaFen tortaFen) {
        this.mobInstance = tortaFen;
    }

    @Override
    public final void run() {
        // Get the root view of the SDK's current activity
        View viewObj = ActivityKt.getRootView(this.mobInstance.getActivity$octomobsdk_release());
        // drawMenuButton needs a container; a plain View or a null root fails this test and gets
        // no button.
        ViewGroup rootContainer = viewObj instanceof ViewGroup ? (ViewGroup) viewObj : null;
        if (rootContainer != null) {
            MenuButtonKt.drawMenuButton(rootContainer);
        }
    }
}
