package example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline &&
            GameActivity.reports.none { it.startsWith("onServerChanged") }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val sdk = TortaFenHelper.getInstance()!!
        println("[example] user id ${sdk.getUserID()}, server ${sdk.getServerID()}, " +
                "language ${sdk.getUserLanguage()}, login state ${sdk.getLoginState()}")
        server.stop()
    }
}
