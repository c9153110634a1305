package tortafen.octomobsdk.menus

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import example.GameActivity
import tortafen.octomobsdk.TestSdk

/** Shared steps of the menu, server and HTML game tests. */
internal object MenuUi {
    /** Starts the example game and waits until the guest has a game session. */
    fun start(): GameActivity {
        val activity = TestSdk.launch().get()
        TestSdk.idleUntil { TestSdk.reported("onServerChanged") }
        return activity
    }

    fun FragmentActivity.dialog(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    /** Waits until the fragment under [tag] shows its view, and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> FragmentActivity.shown(tag: String): T {
        TestSdk.idleUntil { dialog(tag)?.view != null }
        return dialog(tag) as T
    }

    fun FragmentActivity.closed(tag: String) = TestSdk.idleUntil { dialog(tag) == null }

    fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    fun Fragment.click(id: Int) = v<View>(id).performClick()
}
