package actions;

import android.view.View;

import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.DialogType;

/**
 * Shared listener that opens the SDK's login dialog (auth() with its default, BASIC).
 */
public final class AccountLoginClickListener implements View.OnClickListener {
    /**
     * One shared instance that holds no state.
     */
    public static final AccountLoginClickListener instance = new AccountLoginClickListener();

    @Override
    public final void onClick(View view) {
        TortaFen.Companion.instance().getAuth().auth(DialogType.BASIC);
    }
}
