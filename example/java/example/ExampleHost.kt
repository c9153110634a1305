package example

import android.os.Looper
import android.provider.Settings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import tortafen.octomobsdk.TortaFenHelper

/**
 * Starts the example game under Robolectric (the host here) against the game's server stand-in,
 * as `mvn test -Pexample` does, and prints what the SDK reported.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun start() {
        val server = StubServer.shared()
        // A device always has an ANDROID_ID; Robolectric's starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        Robolectric.buildActivity(GameActivity::class.java).setup()
        // Polls for up to 60 seconds and stops at the first onServerChanged report. Each pass
        // idles the main looper so that posted callbacks run on this thread. Past the deadline the
        // test just prints whatever state the SDK has.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline &&
            GameActivity.reports.none { it.startsWith("onServerChanged") }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Non-null because GameActivity.onCreate called init during setup().
        val sdk = TortaFenHelper.getInstance()!!
        println("[example] user id ${sdk.getUserID()}, server ${sdk.getServerID()}, " +
                "language ${sdk.getUserLanguage()}, login state ${sdk.getLoginState()}")
        server.stop()
    }
}
