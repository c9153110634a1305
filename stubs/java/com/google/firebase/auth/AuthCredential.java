// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (not served here): the
// provider and the tokens that FirebaseAuth.signInWithCredential builds its user from.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }
}
