// Stand-in for Google Play Games' com.google.android.gms.games.GamesClient (not served here): only
// keeps the view that Play Games popups would attach to.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {
    private View viewForPopups;

    GamesClient(GoogleSignInAccount account) {
    }

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return Tasks.forResult(null);
    }
}
