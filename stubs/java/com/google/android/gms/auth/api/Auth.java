// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (not served here): the
// sign-in API key for GoogleApiClient and the GoogleSignInApi entry point, which builds the same
// sign-in screen intent as GoogleSignInClient (see GoogleSignIn for the result extras).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            if (options == null) {
                throw new IllegalStateException("Auth.GOOGLE_SIGN_IN_API was not added to this client");
            }
            return GoogleSignIn.getClient(client.getContext(), options).getSignInIntent();
        }
    };

    private Auth() {
    }
}
