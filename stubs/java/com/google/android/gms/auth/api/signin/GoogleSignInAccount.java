// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (not served here): the signed-in Google account that GoogleSignIn builds from a result intent.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * This stub keeps only six fields; the Play services class also carries the family name, granted
 * scopes and server auth code.
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, String givenName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
