/*
 * Robolectric tests of the Zendesk support menu and the ticket poll. showSupportMenu opens
 * RequestActivity when the user has no ticket or the lookup fails, and RequestListActivity when
 * one exists. The poll runs on the SDK's main handler and sends one system comment per ticket.
 * Each test also resets Zendesk Support and Firebase.
 */
package tortafen.octomobsdk

import android.os.Looper
import app.feedback.RequestPoller
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import example.GameActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import zendesk.support.Support
import zendesk.support.request.RequestActivity
import zendesk.support.requestlist.RequestListActivity

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @Before
    fun setUp() {
        TestSdk.freshProcess()
        Support.INSTANCE.reset()
        FirebaseApp.resetForTests()
        FirebaseMessaging.resetForTests()
    }

    private fun launched() = TestSdk.launch().get().also { TestSdk.settled() }

    private val tickets get() = Support.INSTANCE.provider()!!.requestProvider()

    /**
     * Class name of the next activity the game started, or null; reading it removes that entry.
     */
    private fun GameActivity.nextScreen() = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Advances the main looper's clock by a minute, running the delayed poll task.
     */
    private fun aMinuteLater() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

    @Test
    fun supportMenuOpensTheListWithTicketsAndANewRequestWithoutOrWhenTheLookupFails() {
        val game = launched()
        // Support is set up from the keys: a URL on the game's domain, the app id and the client
        // id.
        assertEquals("https://support.${GameActivity.BASE_URL} zendesk-app zendesk-client",
            "${Support.INSTANCE.url} ${Support.INSTANCE.appId} ${Support.INSTANCE.clientId}")
        TestSdk.sdk.showSupportMenu()
        val form = shadowOf(game).nextStartedActivity
        assertEquals(RequestActivity::class.java.name, form.component?.className)
        // A new request is tagged android and the game's bundle.
        assertEquals(listOf("android", PrefGame.gameBundle), form.getStringArrayListExtra(RequestActivity.EXTRA_TAGS))
        tickets.addRequest("501")
        TestSdk.sdk.showSupportMenu()
        assertEquals(RequestListActivity::class.java.name, game.nextScreen())
        tickets.failNextLookup("offline")
        TestSdk.sdk.showSupportMenu()
        assertEquals(RequestActivity::class.java.name, game.nextScreen())
    }

    @Test
    fun thePollCommentsEachTicketOnceAndRetriesAFailedSubmit() {
        launched()
        // a later key fetch must not start a second poll
        val fetched = server.count("getKeys")
        TestSdk.sdk.auth.fetchSession(true)
        // Waits for the extra fetch to end with no request in flight, so the submits counted below
        // come from a single poll.
        TestSdk.idleUntil { server.count("getKeys") > fetched && !TestSdk.sdk.auth.requestInFlight }
        tickets.addRequest("501")
        server.failNext("submitSupportTicket", 400, 1001)
        // First tick: the submit fails and 501 stays unmarked; the next tick retries it and
        // records 501.
        aMinuteLater()
        TestSdk.idleUntil { server.count("submitSupportTicket") == 1 }
        aMinuteLater()
        TestSdk.idleUntil { server.tickets().size == 1 && "501" in PrefSupport.zendeskReqsIDsWithSysComment }
        tickets.addRequest("502")
        aMinuteLater()
        TestSdk.idleUntil { server.tickets().size == 2 }
        assertEquals(listOf("501", "502"), server.tickets().map { it["id"].asString })
        // Three submits: the failed one, the retry for 501 and one for 502; 501 is not commented
        // again.
        assertEquals(3, server.count("submitSupportTicket"))
        val comment = server.tickets()[0]["comment"].asString
        // The comment carries the bundle, the internal client id, the ANDROID_ID that TestSdk
        // sets, and a device version line.
        listOf("BundleID = ${TestSdk.sdk.application.packageName}", "Internal Client ID = ${PrefUser.internalClientId}",
            "DEVICE_UUID = a1b2c3d4e5f60718", "DEVICE_VERSION = 35").forEach { assertTrue(comment, it in comment) }
    }

    @Test
    fun unRegisterStopsThePollAndALaterStartOpensSupportFromTheStoredConfigWhenTheKeysFail() {
        // settled first, so the relaunch leaves no request of the first start in flight after the test
        val first = TestSdk.launch().also { TestSdk.idleUntil { Support.INSTANCE.provider() != null }; TestSdk.settled() }
        TestSdk.sdk.unRegister()
        assertFalse(TestSdk.sdk.mainHandler.hasCallbacks(RequestPoller.pollTask))
        Support.INSTANCE.reset() // the next process starts without Zendesk
        // Every getKeys call now fails. The relaunch reports auth failure, yet it still schedules
        // the poll and opens a new request from the stored config.
        server.failAlways("getKeys", 503, 503)
        val game = TestSdk.relaunch(first).get()
        TestSdk.idleUntil { TestSdk.reported("onUserAuthFailure") }
        assertTrue(TestSdk.sdk.mainHandler.hasCallbacks(RequestPoller.pollTask))
        TestSdk.sdk.showSupportMenu()
        assertEquals(RequestActivity::class.java.name, game.nextScreen())
    }
}
