package actions;

import android.view.View;

import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.DialogType;

/**
 * Shared listener that opens the SDK's login dialog (auth() with its default, BASIC).
 */
public final class SignOutClickListener implements View.OnClickListener {
    public static final SignOutClickListener instance = new SignOutClickListener();

    @Override
    public final void onClick(View view) {
        TortaFen.Companion.instance().getAuth().auth(DialogType.BASIC);
    }
}
