// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient
// (not served here): gives the intent of the sign-in screen (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    /**
     * The options are not kept, unlike the real client.
     */
    GoogleSignInClient(GoogleSignInOptions options) {
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent();
    }
}
