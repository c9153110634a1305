// Stand-in for Firebase Auth's com.google.firebase.auth.GithubAuthProvider (not served here).
package com.google.firebase.auth;

public final class GithubAuthProvider {
    public static final String PROVIDER_ID = "github.com";

    private GithubAuthProvider() {
    }

    public static AuthCredential getCredential(String token) {
        return new AuthCredential(PROVIDER_ID, null, token);
    }
}
