// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served here): the apps started in
// this process, kept in memory. initializeApp starts the default app (once); getInstance returns
// it or throws IllegalStateException, as FirebaseAuth and FirebaseMessaging do without one.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return Collections.unmodifiableList(new ArrayList<>(apps));
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        for (FirebaseApp app : apps) {
            if (app.name.equals(DEFAULT_APP_NAME)) {
                throw new IllegalStateException("FirebaseApp name " + DEFAULT_APP_NAME + " already exists!");
            }
        }
        FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME, options);
        apps.add(app);
        return app;
    }

    public static synchronized FirebaseApp getInstance() {
        for (FirebaseApp app : apps) {
            if (app.name.equals(DEFAULT_APP_NAME)) {
                return app;
            }
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /** Test hook: forgets every started app. */
    public static synchronized void resetForTests() {
        apps.clear();
    }
}
