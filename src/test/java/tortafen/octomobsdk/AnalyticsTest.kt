/*
 * Robolectric tests that launch the example game with four analytics keys added to the server's
 * keys data. They check how sendAnalyticEvent and setAnalyticUserProperty reach Amplitude,
 * DevToDev, Firebase Analytics, Facebook app events and the server. setUp resets the SDK process,
 * prefs and the recorded state of each SDK singleton. Amplitude payloads are captured through an
 * event middleware that is added once.
 */
package tortafen.octomobsdk

import com.amplitude.api.Amplitude
import com.devtodev.core.DevToDev
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Collections
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.events.GAME_LEVEL_UP
import tortafen.octomobsdk.events.GAME_ON_ENTRANCE_WITH_NICKNAME
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.events.setAnalyticUserProperty
import tortafen.octomobsdk.shared.PrefUser

/** What the real Amplitude SDK is handed, caught by its own middleware (and dropped, so nothing uploads). */
private val amplitude: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
/**
 * Being lazy, the middleware is added only the first time setUp reads this, though every test
 * reads it; later tests only clear the captured list.
 */
private val amplitudeTap by lazy { Amplitude.getInstance().addEventMiddleware { payload, _ -> amplitude.add(payload.event) } }

/**
 * Amplitude payloads whose event_type equals name, in arrival order.
 */
private fun List<JSONObject>.named(name: String) = filter { it.getString("event_type") == name }

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Before
    fun setUp() {
        TestSdk.freshProcess()
        FirebaseApp.resetForTests()
        FirebaseMessaging.resetForTests()
        FacebookSdk.resetForTests()
        DevToDev.reset()
        FirebaseAnalytics.loggedEvents.clear()
        AppEventsLogger.loggedEvents.clear()
        amplitudeTap
        amplitude.clear()
        // Added before any launch, so the launch's key fetch returns them and initAnalytics can
        // start Amplitude, AppsFlyer and DevToDev from them.
        val keys = server.data().getAsJsonObject("keys")
        keys.addProperty("amplitudeToken", "amp-key")
        keys.addProperty("appsflyerToken", "af-key")
        keys.addProperty("devToDevAppID", "d2d-app")
        keys.addProperty("devToDevSecretKey", "d2d-secret")
    }

    /**
     * Launch plus settled: sign-in and the user's push token are done before a test sends
     * anything.
     */
    private fun launched() = TestSdk.launch().get().also { TestSdk.settled() }

    @Test
    fun gameEventsReachEverySdkAndTheServer() {
        launched()
        // DevToDev received the keys decrypted back from the encrypted values PrefUser stored.
        assertEquals("d2d-app d2d-secret", "${DevToDev.getAppKey()} ${DevToDev.getSecretKey()}")
        sendAnalyticEvent(GAME_ON_ENTRANCE_WITH_NICKNAME, "Nick")
        sendAnalyticEvent(GAME_LEVEL_UP, "7")
        // Server posts and SDK uploads finish in the background, so the test idles until they
        // arrive; three Amplitude payloads are expected, as the asserts below count.
        TestSdk.idleUntil { server.levels().isNotEmpty() && server.nicknames().isNotEmpty() && amplitude.size >= 3 }
        assertEquals("Nick", server.nicknames().single()["nickname"].asString)
        assertEquals("Nick", PrefUser.userNikName)
        assertEquals(7, server.levels().single()["level"].asInt)
        assertEquals(listOf(7), DevToDev.getLevelUps())
        assertEquals(listOf("Nick", "7"), DevToDev.getCustomEvents().map { it.params.values.single() })
        assertEquals(listOf("Nick", "7"), FirebaseAnalytics.loggedEvents.map { it.params.getString(it.name) })
        // the event, then the level as a user property logged under the same name
        assertEquals(listOf("Nick"), amplitude.named(GAME_ON_ENTRANCE_WITH_NICKNAME).map { it.getJSONObject("event_properties")[GAME_ON_ENTRANCE_WITH_NICKNAME] })
        assertEquals(listOf("7", "7"), amplitude.named(GAME_LEVEL_UP).map { it.getJSONObject("event_properties")[GAME_LEVEL_UP] })
    }

    @Test
    fun onAFirstLaunchWhatIsSentBeforeTheKeysWaitsThenReachesEverySdkPropertiesFirst() {
        // Launch without waiting: the event and property below are sent before the keys reply, so
        // analytics is not ready and both are queued, which the empty DevToDev list confirms.
        TestSdk.launch()
        sendAnalyticEvent("tutorial_step", 3)
        setAnalyticUserProperty("vip", true)
        assertTrue(DevToDev.getCustomEvents().isEmpty())
        TestSdk.settled()
        TestSdk.idleUntil { amplitude.size >= 2 && AppEventsLogger.loggedEvents.isNotEmpty() }
        // After release, the queued property reaches Amplitude before the queued event, although
        // it was set after it.
        assertEquals(listOf("vip", "tutorial_step"), amplitude.map { it.getString("event_type") }.take(2))
        assertEquals(3, DevToDev.getCustomEvents().first().params["tutorial_step"])
        assertEquals(3, FirebaseAnalytics.loggedEvents.first().params.getInt("tutorial_step"))
        assertEquals("tutorial_step", AppEventsLogger.loggedEvents.first().name)
    }

    @Test
    fun eachSdkGetsTheValueInItsOwnFormAndABadLevelPostsNothing() {
        launched()
        sendAnalyticEvent("tutorial_done", true)
        // "abc" is not a number. DevToDev still records the custom event and logs the level up as
        // -1, and the server gets no level post. Only the Int 3 is posted.
        sendAnalyticEvent(GAME_LEVEL_UP, "abc")
        sendAnalyticEvent(GAME_LEVEL_UP, 3)
        TestSdk.idleUntil { server.levels().isNotEmpty() && amplitude.size >= 5 }
        // The Boolean true reaches DevToDev as 1.
        assertEquals(listOf(1, "abc", 3), DevToDev.getCustomEvents().map { it.params.values.single() })
        assertTrue(FirebaseAnalytics.loggedEvents[0].params.getBoolean("tutorial_done"))
        assertEquals(3, FirebaseAnalytics.loggedEvents[2].params.getInt(GAME_LEVEL_UP))
        assertEquals(true, amplitude.named("tutorial_done").single().getJSONObject("event_properties")["tutorial_done"])
        // Facebook: the name alone, and an achieved level only for an Int level
        assertEquals(listOf("tutorial_done" to null, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL to "3"),
            AppEventsLogger.loggedEvents.map { it.name to it.params?.getString("fb_level") })
        assertEquals(listOf(-1, 3), DevToDev.getLevelUps())
        assertEquals(3, server.levels().single()["level"].asInt)
    }
}
