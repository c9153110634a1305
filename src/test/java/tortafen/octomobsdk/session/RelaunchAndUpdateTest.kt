/*
 * Each test launches through TestSdk, waits for onServerChanged, and then finds dialogs by
 * fragment tag through the controller's activity. The relaunch test counts the server's logged
 * requests from before the relaunch onward. The updater test edits the updater object in the keys
 * and forces a keys refresh by zeroing auth.lastRequestTime and idling.
 */
package tortafen.octomobsdk.session

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.login2.LoginDialogFragment
import app.view.ConfirmDialog
import com.google.gson.JsonParser
import example.GameActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server

/** A second launch (ids stored), the guest prompt, and the updater dialog from the keys reply. */
@RunWith(RobolectricTestRunner::class)
class RelaunchAndUpdateTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    private fun launched() = TestSdk.launch().also { TestSdk.idleUntil { TestSdk.reported("onServerChanged") } }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun ActivityController<GameActivity>.dialog(tag: String) =
        get().supportFragmentManager.findFragmentByTag(tag)

    private fun ConfirmDialog.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aSecondLaunchGoesStraightToTheSessionAndPromptsTheGuest() {
        // This key turns on the guest prompt that is checked after the relaunch.
        server.data().getAsJsonObject("keys").addProperty("enable_login_callback", true)
        val first = launched()
        val guest = server.users().single()
        val before = server.requests().size
        // The stored ids let the relaunch sign in the same guest, and the report must carry that
        // guest's guid.
        val game = TestSdk.relaunch(first)
        TestSdk.idleUntil { TestSdk.reported("onUserAuthSuccess ${guest.guid} ") }
        // The prompt shows up only after a delay, hence five seconds of looper time and then a
        // wait for the fragment.
        idleFor(5)
        TestSdk.idleUntil { game.dialog("Inform") != null }
        val prompt = game.dialog("Inform") as ConfirmDialog
        assertEquals("Hey Guest!", prompt.text(R.id.tvTitle))
        prompt.requireView().findViewById<Button>(R.id.btPositive).performClick()
        TestSdk.idleUntil { game.dialog("Auth") is LoginDialogFragment }

        TestSdk.sdk.register(game.get(), TestSdk.sdk.tortaFenCallBack!!) // registering again loads no game data
        TestSdk.sdk.server.changeServer(2)
        TestSdk.idleUntil { TestSdk.reported("onServerChanged s2") }
        // Routes since the relaunch include one getGameData, from the relaunch itself and not from
        // the second register, and neither a locale fetch nor a guest login.
        val routes = server.requests().drop(before).map { it.get("route").asString }
        assertEquals(1, routes.count { it == "getGameData" })
        assertFalse(routes.toString(), routes.any { it in setOf("getLocale", "guestLogin") })
        // No second user was created on the server.
        assertEquals(1, server.users().size)
    }

    @Test
    fun aNewerBuildShowsTheUpdateDialogForcedBelowTheMinimum() {
        val updater = """{"current_build": 3, "current_version": "1.3", "url": "https://store.example/game"}"""
        server.data().getAsJsonObject("keys").add("updater", JsonParser.parseString(updater))
        val game = launched()
        TestSdk.idleUntil { game.dialog("Update") != null }
        val dialog = game.dialog("Update") as ConfirmDialog
        // The dialog cannot be cancelled even before any minimum build is set.
        assertFalse(dialog.isCancelable)
        assertEquals("Download the new version 1.3?", dialog.text(R.id.tvText))
        // Positive starts an intent carrying the updater url, which is read from the application's
        // shadow.
        dialog.requireView().findViewById<Button>(R.id.btPositive).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://store.example/game", store.dataString)

        // With a minimum build set, the next keys refresh shows the update as forced.
        server.data().getAsJsonObject("keys").getAsJsonObject("updater").addProperty("min_allowed_build", 2)
        // The first dialog closes after its positive click.
        TestSdk.idleUntil { game.dialog("Update") == null }
        // A zero time makes the last keys fetch look long past, so the refresh runs after five
        // seconds.
        TestSdk.sdk.auth.lastRequestTime = 0
        idleFor(5) // the keys refresh
        TestSdk.idleUntil { game.dialog("Update") != null }
        val forced = game.dialog("Update") as ConfirmDialog
        assertTrue(forced.text(R.id.tvText).startsWith("The current version is no longer supported."))
        forced.requireDialog().onBackPressed() // Back does not skip a forced update
        idleFor(1)
        // After a second the same dialog instance is still showing.
        assertSame(forced, game.dialog("Update"))
    }
}
