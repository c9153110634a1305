/*
 * Robolectric tests of push. They cover how the Firebase token is posted to registerPushToken, how
 * a failed post is retried, and when OctoFirebaseMessagingService shows a notification. Each test
 * resets the SDK process, Firebase and DevToDev, then launches the example game and waits for it
 * to settle. The service getter builds a new service instance on every read.
 */
package tortafen.octomobsdk

import android.app.NotificationManager
import com.devtodev.core.DevToDev
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import example.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.features.notifications.OctoFirebaseMessagingService
import tortafen.octomobsdk.shared.PrefSupport

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Before
    fun setUp() {
        TestSdk.freshProcess()
        FirebaseApp.resetForTests()
        FirebaseMessaging.resetForTests()
        DevToDev.reset()
    }

    private fun token(): String = FirebaseMessaging.getInstance().token.result

    /**
     * Each posted token paired with its game_user_id, or null when the post carried none.
     */
    private fun posted() = server.pushTokens().map { it["token"].asString to it["game_user_id"]?.asLong }

    private fun launched() = TestSdk.launch().get().also { TestSdk.settled() }

    private val service get() = Robolectric.setupService(OctoFirebaseMessagingService::class.java)

    @Test
    fun theTokenIsPostedOncePerTokenAndUser() {
        launched()
        val first = token()
        // once Firebase starts from the stored keys, and again once the user is known
        val keys = server.data().getAsJsonObject("keys")
        FirebaseApp.getInstance().options.run { assertEquals(keys["FirebaseApplicationId"].asString to keys["firebaseProjectID"].asString, applicationId to projectId) }
        // Two posts at launch: the first before sign-in with no user id, the second with the
        // signed-in user's id.
        assertEquals(listOf(first to null, first to TestSdk.sdk.getUserID()), posted())
        // Reporting the same token for the same user posts nothing; deleting the token makes
        // Firebase hand out a new one, which is posted once.
        service.onNewToken(first)
        FirebaseMessaging.getInstance().deleteToken()
        service.onNewToken(token())
        TestSdk.idleUntil { PrefSupport.lastSendedPushToken == token() }
        assertNotEquals(first, token())
        assertEquals(listOf(first, first, token()), posted().map { it.first })
    }

    @Test
    fun aFailedPostIsReportedAndSentAgainOnTheNextCall() {
        launched()
        val first = token()
        // Only the next registerPushToken call fails. The stored last-sent token stays the old
        // one, and an error event goes to DevToDev.
        server.failNext("registerPushToken", 400, 1001)
        FirebaseMessaging.getInstance().deleteToken()
        service.onNewToken(token())
        TestSdk.idleUntil { DevToDev.getCustomEvents().any { it.name == "update_push_token_event_error" } }
        assertEquals(first, PrefSupport.lastSendedPushToken)
        service.onNewToken(token())
        TestSdk.idleUntil { PrefSupport.lastSendedPushToken == token() }
        // Two launch posts, the failed post and its retry make four.
        assertEquals(4, server.count("registerPushToken"))
    }

    @Test
    fun aMessageWithTitleAndBodyShowsANotificationThatOpensTheGame() {
        launched()
        val notifications = shadowOf(TestSdk.sdk.application.getSystemService(NotificationManager::class.java))
        service.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), null))
        service.onMessageReceived(RemoteMessage("sender", null, RemoteMessage.Notification("Gift", null)))
        service.onMessageReceived(RemoteMessage("sender", null, RemoteMessage.Notification(null, "Come back")))
        // A data-only message and notifications missing either the title or the body show nothing.
        assertEquals(0, notifications.size())
        service.onMessageReceived(RemoteMessage("sender", null, RemoteMessage.Notification("Gift", "Come back")))
        val shown = notifications.allNotifications.single()
        assertEquals(TestSdk.sdk.application.getString(R.string.default_notification_channel_id), shown.channelId)
        assertEquals("Gift Come back", "${shadowOf(shown).contentTitle} ${shadowOf(shown).contentText}")
        assertEquals(GameActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
        // Tapping the notification opens GameActivity through an immutable PendingIntent.
        assertTrue(shadowOf(shown.contentIntent).isImmutable)
    }
}
