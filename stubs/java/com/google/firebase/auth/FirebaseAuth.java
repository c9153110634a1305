// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not served here). No server:
// signInWithCredential builds the user from the credential itself.
//   - a token that is null or empty fails the task with a FirebaseException (the real one from
//     play-services-basement);
//   - any other token gives a user with only a uid, which is stable: the same provider and token
//     always give the same 28-character uid.
// getInstance() throws IllegalStateException until the default FirebaseApp is started.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public final class FirebaseAuth {
    private static FirebaseAuth instance;
    private static FirebaseApp instanceApp;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseAuth();
            instanceApp = app;
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any non-empty token is accepted without being verified. The real call rejects tokens its
        // server cannot verify.
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed."));
        }
        return Tasks.forResult(new AuthResult(new FirebaseUser(uidFor(credential.getProvider(), token))));
    }

    private static String uidFor(String provider, String subject) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((provider + ":" + subject).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
                    .replace('-', 'A').replace('_', 'B').substring(0, 28);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: drops the instance. */
    public static synchronized void resetForTests() {
        instance = null;
        instanceApp = null;
    }
}
