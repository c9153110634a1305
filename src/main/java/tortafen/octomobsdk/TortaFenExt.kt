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
import text.decrypt
import util.thenApi

// Firebase

internal fun TortaFen.initFirebase() {

    if (
        !PrefUser.FirebaseApplicationId.isNullOrBlank()
        && !PrefUser.firebaseApiKey.isNullOrBlank()
        && !PrefUser.firebaseProjectID.isNullOrBlank()
        && FirebaseApp.getApps(application).isEmpty()
    ) {
        val options = FirebaseOptions.Builder()
            .setApplicationId(PrefUser.FirebaseApplicationId?.decrypt() ?: "")
            .setApiKey(PrefUser.firebaseApiKey?.decrypt() ?: "")
            .setDatabaseUrl(PrefUser.FirebaseDatabaseUrl?.decrypt())
            .setStorageBucket(PrefUser.FirebaseStorageBucket?.decrypt())

        if (!PrefUser.firebaseProjectID.isNullOrBlank()) {
            options.setProjectId(PrefUser.firebaseProjectID?.decrypt())
        }

        FirebaseApp.initializeApp(application, options.build())

        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true

        updatePushToken()
    }
}

internal fun TortaFen.updatePushToken() {

    var tokenSended = false
    val firebaseMessaging = FirebaseMessaging.getInstance()
    firebaseMessaging.token.addOnCompleteListener(OnCompleteListener { task ->
        if (!task.isSuccessful) {
            Log.w("TortaFen", "Fetching FCM registration token failed", task.exception)
            return@OnCompleteListener
        }

        val tk = task.result
        if (PrefSupport.lastSendedPushToken == tk && PrefSupport.lastSendedPushTokenUserGUID == PrefSession.userGuid) {
            return@OnCompleteListener
        }

        if (!tokenSended) {
            tokenSended = true
            TortaFenApi.holder.withApi("https://misc.") { interopApi ->
                val pushTokenRequest = PushTokenUpdateRequest(
                    if (PrefSession.userGuid > 0) PrefSession.userGuid else null,
                    "firebase",
                    tk)

                interopApi.registerPushToken(
                    PrefGame.storeName,
                    PrefGame.bundle,
                    pushTokenRequest).thenApi(SavePushTokenSuspendLambda(this, pushTokenRequest, null), PushTokenErrorHandler(this))
            }
        }
    })
}
