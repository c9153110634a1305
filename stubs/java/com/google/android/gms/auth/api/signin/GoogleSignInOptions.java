// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (not served here): which parts of the account a sign-in asks for. GoogleSignIn hands back only
// those parts (id always; ID token only with requestIdToken; email only with requestEmail; name
// and photo with requestProfile, which DEFAULT_SIGN_IN includes and DEFAULT_GAMES_SIGN_IN does not).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, true, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, false, false, true);

    final String serverClientId;
    final boolean email;
    final boolean profile;
    final boolean games;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean profile, boolean games) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.profile = profile;
        this.games = games;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email;
        private boolean profile;
        private final boolean games;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            email = base.email;
            profile = base.profile;
            games = base.games;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, profile, games);
        }
    }
}
