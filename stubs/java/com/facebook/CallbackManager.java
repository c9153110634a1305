// Stand-in for the Facebook SDK's com.facebook.CallbackManager (not served here): hands an activity
// result to the callback registered for its request code (LoginManager.registerCallback).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** True when a callback registered for requestCode took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
