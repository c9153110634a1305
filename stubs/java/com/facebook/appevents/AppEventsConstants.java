// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsConstants (not served here).
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";

    private AppEventsConstants() {
    }
}
