/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. When a message carries
 * a notification with both a title and a body, it posts a local notification whose tap reopens the
 * SDK instance's activity. Data payloads are only logged. A refreshed token makes the shared
 * TortaFen instance run updatePushToken.
 */
package tortafen.octomobsdk.features.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.R
import tortafen.octomobsdk.updatePushToken

internal class OctoFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "OctoFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")

            // let is inline, so these returns leave onMessageReceived itself: a payload missing
            // its body or its title shows no notification at all.
            val messageBody = it.body ?: return;
            val messageTitle = it.title ?: return;

            val instance = TortaFen.instance
            // The intent targets whatever activity class the SDK instance currently holds.
            // CLEAR_TOP brings an existing copy forward and drops the activities above it, instead
            // of stacking a new copy.
            val intent = Intent(this, instance.activity.javaClass)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 0 with FLAG_ONE_SHOT means the intent can fire once. Android 12 needs
            // the mutability flag, which exists from Android 6.
            val pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
            )

            // The builder and the channel created below share this id, so on Android 8 and later
            // the notification is posted into that channel.
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(instance.activity.applicationInfo.icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android keeps an existing channel's importance and sound when the same id is
                // created again, so running this on every message leaves the first settings in
                // place.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
            }

            // The id is fixed at 0, so each new message replaces the previous notification instead
            // of adding another.
            notificationManager.notify(0, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        Log.d(TAG, "sendRegistrationTokenToServer($token)")

        val instance = TortaFen.instance
        // The token passed in is only logged here; the refresh just triggers updatePushToken on
        // the shared instance.
        instance.updatePushToken()
    }
}
