/*
 * Listens to application activity lifecycle events and only acts on resume, asking the SDK's auth
 * component to fetch the session again; every other callback is empty.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import tortafen.octomobsdk.TortaFen

object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // fetchSession(false) runs only when the SDK reports ready; otherwise the resume is
        // ignored.
        if (TortaFen.getInstance().isReadyForUse()) {
            TortaFen.getInstance().auth.fetchSession(false)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
