// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served here): the initialised flag
// (set by sdkInitialize; app events are sent only once it is set) and the range of request codes
// the SDK's screens use (REQUEST_CODE_OFFSET and the 100 codes after it). The application id is
// not kept.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static final int REQUEST_CODE_OFFSET = 0xface;

    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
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

    /** Test hook: forgets the initialised flag. */
    public static synchronized void resetForTests() {
        initialized = false;
    }
}
