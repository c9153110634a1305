package tortafen.octomobsdk

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.chibatching.kotpref.Kotpref
import example.GameActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser

/** A new game process for each test: the server stand-in, the SDK singleton, flags and prefs reset. */
object TestSdk {
    val server: StubServer get() = StubServer.shared()

    fun freshProcess() {
        server.reset()
        newSdk()
        // This flag is process-wide, so a test that ended during data loading would otherwise
        // leave it set for the next test.
        Auth.isGameDataLoading = false
        val app = RuntimeEnvironment.getApplication()
        // A device always has an ANDROID_ID; Robolectric's starts without one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Kotpref must be initialised with the application before the pref objects are cleared.
        Kotpref.init(app)
        // Nothing stored by an earlier test may look like data from a previous launch.
        listOf(PrefAnalytics, PrefGame, PrefLocales, PrefSession, PrefSupport, PrefUI, PrefUser).forEach { it.clear() }
        GameActivity.reports.clear()
    }

    /** The SDK singleton and its process-wide flags as a new process finds them. */
    private fun newSdk() {
        val holder = SingletonHolder::class.java
        // The cached instance is cleared by reflection so that getInstance builds a new TortaFen,
        // as a new process would.
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(TortaFen.Companion, null)
        val creator: (Application, String, String) -> TortaFen = ::TortaFen
        // The creator is set back to the constructor so the next getInstance can build an
        // instance.
        holder.getDeclaredField("creator").apply { isAccessible = true }.set(TortaFen.Companion, creator)
        Auth.guestRegistered = false
    }

    /** The game's process ends and a new one starts: stored prefs stay, the SDK and its flags go. */
    fun relaunch(game: ActivityController<GameActivity>): ActivityController<GameActivity> {
        // The old SDK is unregistered before it is dropped, so its poll and callbacks stop before
        // a new instance exists; the prefs are kept on purpose.
        sdk.unRegister()
        game.pause().stop().destroy()
        newSdk()
        GameActivity.reports.clear()
        return launch()
    }

    /** Starts the example game, which inits and registers the SDK. */
    fun launch(): ActivityController<GameActivity> = Robolectric.buildActivity(GameActivity::class.java).setup()

    val sdk: TortaFen get() = TortaFen.getInstance()

    /** Runs the main looper until [done] holds, while the SDK's requests go on in the background. */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        // The deadline uses wall-clock time because the SDK's background requests run on real
        // threads.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out; reports: ${GameActivity.reports}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            // The main looper runs only when it is idled, and the sleep gives background threads
            // time to post their results.
            Thread.sleep(20)
        }
    }

    /** Waits until the game's start has settled: signed in and the push token saved for the user. */
    fun settled() = idleUntil { sdk.getUserID() > 0 && PrefSupport.lastSendedPushTokenUserGUID == sdk.getUserID() }

    fun FragmentActivity.dialog(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    /** Waits until the fragment under [tag] shows its view, and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> FragmentActivity.shown(tag: String): T {
        idleUntil { dialog(tag)?.view != null }
        // The cast is unchecked, so a wrong T fails only where the result is used.
        return dialog(tag) as T
    }

    fun FragmentActivity.closed(tag: String) = idleUntil { dialog(tag) == null }

    fun reported(prefix: String) = GameActivity.reports.any { it.startsWith(prefix) }
}
