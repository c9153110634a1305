/*
 * Tests the request layer through the changeServer helper, which switches to server 2 and returns
 * the routes it caused. Tests age tokens by subtracting their lifetime from the PrefSession
 * timestamps, or have the test server expire tokens or fail the next call. Timers are driven with
 * idleFor on the main looper, and each wait ends on a game report or a server count.
 */
package tortafen.octomobsdk.session

import android.os.Looper
import example.GameActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType

/** TortaFenApi.invoke's session upkeep, the request headers and signature, heartbeat, keys refresh, unRegister. */
@RunWith(RobolectricTestRunner::class)
class SessionUpkeepTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    private fun launched() = TestSdk.launch().also { TestSdk.idleUntil { TestSdk.reported("onServerChanged") } }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Changes the server (a call through TortaFenApi.invoke) and returns the routes it led to. */
    private fun changeServer(until: () -> Boolean): List<String> {
        val before = server.requests().size
        TestSdk.sdk.server.changeServer(2)
        TestSdk.idleUntil(done = until)
        // registerPushToken is dropped so that the lists compare only the routes the tests name.
        return server.requests().drop(before).map { it.get("route").asString }.filter { it != "registerPushToken" }
    }

    @Test
    fun anExpiringAuthTokenIsRefreshedOnTheAuthHostBeforeTheCall() {
        launched()
        // Subtracting the lifetime makes the token as old as it may get, so refreshToken runs
        // before selectServer.
        PrefSession.lastAuthTokenRefreshedInSecs -= PrefSession.exp
        val routes = changeServer { TestSdk.reported("onServerChanged s2") }
        assertEquals(listOf("refreshToken", "selectServer"), routes)
        assertEquals(server.users().single().authToken, PrefSession.authToken)
    }

    @Test
    fun anExpiringGameSessionReloadsGameDataFirstWhenThisProcessHasNotLoadedIt() {
        launched()
        // The game session is aged the same way, and guestRegistered false marks game data as not
        // loaded in this process, so getGameData comes first; getPacks is filtered out of the
        // comparison.
        PrefSession.lastGameSessionRefreshedInSecs -= PrefSession.gameExp
        Auth.guestRegistered = false
        val routes = changeServer { TestSdk.reported("onServerChanged s2") }
        assertEquals(listOf("getGameData", "selectServer"), routes.filter { it != "getPacks" })
    }

    @Test
    fun a401RefreshesTheTokens() {
        launched()
        // The tokens are fresh by age but refused, so selectServer goes first, receives a 401, and
        // is followed by refreshToken.
        server.expireAuthTokens()
        val old = PrefSession.authToken
        // Waits on the token change itself, since no callback reports the refresh.
        assertEquals(listOf("selectServer", "refreshToken"), changeServer { PrefSession.authToken != old })
        assertEquals(server.users().single().authToken, PrefSession.authToken)
    }

    /** The server answers an unknown refresh token with code 1229: the SDK logs out and a new guest signs in. */
    @Test
    fun aRefreshTokenTheServerNoLongerKnowsLogsOutIntoANewGuest() {
        launched()
        val first = server.users().single()
        server.expireRefreshTokens()
        PrefSession.lastAuthTokenRefreshedInSecs -= PrefSession.exp
        // Cleared so that the wait below matches the new guest's success and not the first
        // launch's.
        GameActivity.reports.clear()
        changeServer { TestSdk.reported("onUserAuthSuccess") }
        val guest = server.users().last()
        assertNotEquals(first.guid, guest.guid)
        assertEquals(guest.uniqueId, PrefUser.internalClientId)
        assertEquals(guest.guid, TestSdk.sdk.getUserID())
    }

    @Test
    fun otherErrorsReachTheCallerWithTheServersLocalizedMessage() {
        server.putTranslation("Nickname already in use.", mapOf("de" to "Spitzname schon vergeben"))
        launched()
        // With "de" as the current language, the server's message arrives as its translation.
        PrefGame.currentLang = "de"
        server.failNext("selectServer", 409, 1202)
        changeServer { TestSdk.reported("onServerChangeError Spitzname schon vergeben") }
        // A body that is not JSON is passed on unchanged.
        server.failNextRaw("selectServer", 502, "Bad gateway")
        changeServer { TestSdk.reported("onServerChangeError Bad gateway") }
        // A JSON body whose error is null yields the fixed text "Failed to parse error".
        server.failNextRaw("selectServer", 500, "{\"error\":null}")
        changeServer { TestSdk.reported("onServerChangeError Failed to parse error") }
    }

    @Test
    fun requestsCarryTheGameHeadersTheBearerTokenAndASignatureTheServerAccepts() {
        launched()
        // Waits for getPacks so that the log holds a call made with a bearer token.
        TestSdk.idleUntil { server.count("getPacks") == 1 }
        val requests = server.requests()
        requests.forEach {
            // Every logged request got status 200, and no path still contains the "!secured!"
            // marker.
            assertEquals(it.toString(), 200, it.get("status").asInt)
            assertFalse(it.get("path").asString.contains("!secured!"))
            val headers = it.getAsJsonObject("headers")
            assertEquals("a1b2c3d4e5f60718", headers.get("octo-device-id").asString)
            assertEquals(PrefUser.adverstingClientId, headers.get("octo-advertising-id").asString)
            assertEquals("android", headers.get("octo-client-platform").asString)
            assertTrue(headers.has("octo-signature") && headers.has("octo-appsflyer-id"))
        }
        // guestLogin happens before any token exists, so it carries the unique user id header and
        // no authorization.
        val guest = requests.single { it.get("route").asString == "guestLogin" }.getAsJsonObject("headers")
        assertEquals(PrefUser.internalClientId, guest.get("octo-unique-user-id").asString)
        assertNull(guest.get("authorization"))
        val packs = requests.single { it.get("route").asString == "getPacks" }.getAsJsonObject("headers")
        assertEquals("Bearer " + PrefSession.authToken, packs.get("authorization").asString)
    }

    @Test
    fun aSecretTheServerDoesNotShareGetsTheKeysRefusedAndTheGameTold() {
        // With a different secret the keys are refused and the game receives onUserAuthFailure.
        server.data().addProperty("secret", "another-secret")
        TestSdk.launch()
        TestSdk.idleUntil { TestSdk.reported("onUserAuthFailure") }
    }

    @Test
    fun heartbeatPingsStoredTransactionsAndReachesTheServerEveryMinuteUntilUnRegister() {
        launched()
        // The entry "tok-1!++!1000" is split into the token "tok-1" and the transaction id 1000,
        // which is how the pingback carries it.
        PrefAnalytics.trans.add("tok-1!++!1000")
        idleFor(60)
        TestSdk.idleUntil { server.heartbeats().size == 1 && server.pingbacks().size == 1 }
        assertEquals("77", server.heartbeats()[0].get("game_id").asString)
        assertEquals("tok-1", server.pingbacks()[0].get("token").asString)
        assertEquals(1000, server.pingbacks()[0].get("transactionId").asInt)
        // Switching the publish type changes the platform field of the next heartbeat.
        TestSdk.sdk.setPublishType(PublishType.HUAWEI)
        idleFor(60)
        TestSdk.idleUntil { server.heartbeats().size == 2 }
        assertEquals(listOf("android", "huawei"), server.heartbeats().map { it.get("platform").asString })

        val sdk = TestSdk.sdk
        val keys = server.count("getKeys")
        // After unRegister, twenty minutes with a stale keys time bring no heartbeat and no keys
        // fetch, calls still work, and the billing client is no longer ready.
        sdk.unRegister()
        sdk.auth.lastRequestTime = 0
        idleFor(20 * 60)
        changeServer { TestSdk.reported("onServerChanged s2") }
        assertEquals(2, server.heartbeats().size)
        assertEquals(keys, server.count("getKeys"))
        assertFalse(sdk.pay.billingClient!!.isReady)
    }

    @Test
    fun keysRefreshAfterFiveSecondsThenEveryFifteenMinutesAndOnResumeAfterAMinute() {
        val game = launched()
        val auth = TestSdk.sdk.auth
        val keys = server.count("getKeys")
        // Waits until n fetches beyond the starting count have happened and the last request has
        // finished.
        val fetched = { n: Int -> TestSdk.idleUntil { server.count("getKeys") == keys + n && !auth.requestInFlight } }
        auth.lastRequestTime = 0 // the last fetch is long past
        idleFor(5)
        fetched(1)
        // Resumed within a minute of a fetch, so no new fetch follows.
        game.pause().resume() // within a minute of that fetch
        auth.lastRequestTime = 0
        // 5 + 880 = 885 s, still under fifteen minutes: one heartbeat per minute gives 14, and the
        // zeroed time alone triggers no fetch without a resume.
        idleFor(880)
        TestSdk.idleUntil { server.heartbeats().size == 14 }
        assertEquals(keys + 1, server.count("getKeys"))
        // 905 s passes the 900 s mark, so the periodic fetch runs.
        idleFor(20)
        fetched(2)
        auth.lastRequestTime = 0
        // A zero time counts as more than a minute ago, so this resume fetches the keys.
        game.pause().resume()
        fetched(3)
    }
}
