// Stand-in for Google Play Games' com.google.android.gms.games.GamesClient (not served here): Play
// Games popups have nowhere to show, so the view they would attach to is not kept.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {
    GamesClient(GoogleSignInAccount account) {
    }

    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
