package actions;

import android.view.View;

import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.features.auth.Auth;

/**
 * Shared listener that signs the current user out of the SDK's auth.
 */
public final class SignOutClickListener implements View.OnClickListener {
    public static final SignOutClickListener instance = new SignOutClickListener();

    @Override
    public final void onClick(View view) {
        // default-argument variant: mask 1 leaves the first argument at its default
        Auth.signOut(TortaFen.Companion.getInstance().getAuth(), null, 1);
    }
}
