// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (not
// served here). getToken() issues a random registration token that stays the same in this process
// until deleteToken(); getInstance() throws IllegalStateException until the default FirebaseApp is
// started. Messages are handed in by tests calling FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;

public final class FirebaseMessaging {
    private static final SecureRandom random = new SecureRandom();
    private static FirebaseMessaging instance;
    private static String token;

    /**
     * This starts false. The real default is true unless the manifest turns auto-init off.
     */
    private boolean autoInitEnabled;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            if (token == null) {
                token = randomPart(16) + ":APA91b" + randomPart(96);
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            token = null;
        }
        return Tasks.forResult(null);
    }

    private static String randomPart(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Test hook: drops the instance and the issued token. */
    public static synchronized void resetForTests() {
        instance = null;
        token = null;
    }
}
