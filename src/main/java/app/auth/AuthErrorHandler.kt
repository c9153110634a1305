/*
 * Handles a failed authentication by logging the error message and sending an "auth_error"
 * analytics event. It then passes null to the auth's result callback and reports the failure to
 * its callback.
 */
package app.auth

import android.util.Log
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.auth.Auth

internal class AuthErrorHandler(private val auth: Auth) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.d("TortaFen.Auth", "onError: ${it.message}")
        sendAnalyticEvent("auth_error", it.message)
        auth.resultCallback?.invoke(null)
        auth.callBack?.onUserAuthFailure(it)
    }
}
