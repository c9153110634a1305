// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served here): the application id,
// the initialised flag (set by sdkInitialize; app events are sent only once it is set) and the
// range of request codes the SDK's screens use (REQUEST_CODE_OFFSET and the 100 codes after it).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static final int REQUEST_CODE_OFFSET = 0xface;

    private static String applicationId;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + 100;
    }

    /** Test hook: forgets the application id and the initialised flag. */
    public static synchronized void resetForTests() {
        applicationId = null;
        initialized = false;
    }
}
