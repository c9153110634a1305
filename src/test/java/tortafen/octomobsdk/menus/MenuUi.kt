package tortafen.octomobsdk.menus

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import example.GameActivity
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown

/** Shared steps of the menu, server and HTML game tests. */
internal object MenuUi {
    /** Starts the example game and waits until the guest has a game session. */
    fun start(): GameActivity {
        val activity = TestSdk.launch().get()
        // onServerChanged is the launch's last report waited on.
        TestSdk.idleUntil { TestSdk.reported("onServerChanged") }
        return activity
    }

    /**
     * requireView throws before the fragment has a view, so use this only on a shown fragment.
     */
    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    fun Fragment.click(id: Int) = v<View>(id).performClick()
}
