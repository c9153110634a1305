// Stand-in for Xiaomi's GetApps referrer library's com.miui.referrer.api
// .GetAppsReferrerStateListener (not served here; the library reads the referrer from the GetApps
// store). AppsFlyer implements it; without it the JVM cannot load AppsFlyer's init. The client
// class is left out, so AppsFlyer finds no referrer library and goes on without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
