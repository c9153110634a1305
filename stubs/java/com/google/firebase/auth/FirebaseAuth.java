// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not served here). No server:
// signInWithCredential builds the user from the credential itself.
//   - a token that is null or empty fails the task with a FirebaseException (the real one from
//     play-services-basement);
//   - a Google ID token in JWT form (header.payload.signature, base64url) gives its claims: uid from
//     "sub", "email", "name", "picture", "email_verified"; any other token gives a user with only a
//     uid;
//   - the uid is stable: the same provider and subject (the "sub" claim, or else the token) always
//     give the same 28-character uid.
// getInstance() throws IllegalStateException until the default FirebaseApp is started.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public final class FirebaseAuth {
    private static FirebaseAuth instance;
    private static FirebaseApp instanceApp;

    private FirebaseUser currentUser;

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

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed."));
        }
        JSONObject claims = credential.idToken != null ? jwtClaims(credential.idToken) : null;
        if (claims == null) {
            claims = new JSONObject();
        }
        String subject = claims.optString("sub", token);
        String photo = claims.optString("picture", null);
        currentUser = new FirebaseUser(
                uidFor(credential.getProvider(), subject),
                credential.getProvider(),
                claims.optString("name", null),
                claims.optString("email", null),
                photo == null ? null : Uri.parse(photo),
                claims.optBoolean("email_verified", false));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    private static JSONObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_').replace("=", ""));
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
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

    /** Test hook: drops the instance and its signed-in user. */
    public static synchronized void resetForTests() {
        instance = null;
        instanceApp = null;
    }
}
