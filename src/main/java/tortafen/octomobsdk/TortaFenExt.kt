/*
 * Sets up Firebase from encrypted values in PrefUser and sends the messaging token to the misc
 * API. initFirebase runs only when the app id, API key and project id are present and no
 * FirebaseApp exists yet, then calls updatePushToken. updatePushToken fetches the token
 * asynchronously and posts it, unless that token was already sent for the current user GUID.
 */
package tortafen.octomobsdk

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import network.TortaFenApi
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import network.pushtoken.PushTokenUpdateRequest
import app.session2.TextUtils
import tortafen.sdk.util.thenApi

// Firebase

internal fun TortaFen.initFirebase() {

    if (
        !PrefUser.FirebaseApplicationId.isNullOrBlank()
        && !PrefUser.FirebaseApiKey.isNullOrBlank()
        && !PrefUser.firebaseProjectID.isNullOrBlank()
        && FirebaseApp.getApps(application).isEmpty()
    ) {
        // Each stored value goes through TextUtils.decrypt. A missing app id or key becomes an
        // empty string; the database URL and storage bucket stay null.
        val options = FirebaseOptions.Builder()
            .setApplicationId(PrefUser.FirebaseApplicationId?.let(TextUtils::decrypt) ?: "")
            .setApiKey(PrefUser.FirebaseApiKey?.let(TextUtils::decrypt) ?: "")
            .setDatabaseUrl(PrefUser.FirebaseDatabaseUrl?.let(TextUtils::decrypt))
            .setStorageBucket(PrefUser.FirebaseStorageBucket?.let(TextUtils::decrypt))

        if (!PrefUser.firebaseProjectID.isNullOrBlank()) {
            options.setProjectId(PrefUser.firebaseProjectID?.let(TextUtils::decrypt))
        }

        FirebaseApp.initializeApp(application, options.build())

        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true

        updatePushToken()
    }
}

internal fun TortaFen.updatePushToken() {

    // A new PushTokenUpdate is made on each call, so its sending flag guards only this call's
    // listener.
    val owner = PushTokenUpdate()
    val firebaseMessaging = FirebaseMessaging.getInstance()
    firebaseMessaging.token.addOnCompleteListener(OnCompleteListener { task ->
        if (!task.isSuccessful) {
            Log.w("TortaFen", "Fetching FCM registration token failed", task.exception)
            return@OnCompleteListener
        }

        val tk = task.result
        // Skips the request when both the token and the user GUID match those saved after the last
        // successful send.
        if (PrefSupport.lastSendedPushToken == tk && PrefSupport.lastSendedPushTokenUserGUID == PrefSession.gameUserGUID) {
            return@OnCompleteListener
        }

        if (!owner.sending) {
            owner.sending = true
            val sendToken = PushTokenUpdate.SendTokenContext(tk, owner)
            // A GUID of zero or less is sent as null, so the token is registered without a user.
            TortaFenApi("https://misc.") { interopApi ->
                val pushTokenRequest = PushTokenUpdateRequest(
                    if (PrefSession.gameUserGUID > 0) PrefSession.gameUserGUID else null,
                    "firebase",
                    tk)

                // On success, savePushToken records what was sent. Errors go to
                // PushTokenErrorHandler with the same context.
                interopApi.registerPushToken(
                    PrefGame.storeName,
                    PrefGame.gameBundle,
                    pushTokenRequest).thenApi({ savePushToken(sendToken, pushTokenRequest) }, PushTokenErrorHandler(sendToken))
            }
        }
    })
}
