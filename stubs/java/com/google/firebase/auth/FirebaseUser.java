// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not served here): the user
// FirebaseAuth builds from a credential, which has only a uid.
package com.google.firebase.auth;

import android.net.Uri;

public final class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public boolean isEmailVerified() {
        return false;
    }
}
