/*
 * Completes a successful email login. It hides the progress bar, saves the AuthResponse and marks
 * the user as having a real email account. It then stores the typed email, may start one game-data
 * load, and closes the dialog. The token check reads PrefSession.authToken only after saveToPref
 * has run, so it sees whatever this response stored.
 */
package app.login2

import android.widget.EditText
import android.widget.ProgressBar
import app.auth.GameDataRequest
import network.TortaFenApi
import tortafen.octomobsdk.R
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.sdk.util.beGone

class EmailLoginContinuation(private val result: AuthResponse, private val owner: LoginDialogFragment) {

    fun resume() {
        // Does nothing once the dialog's view is gone.
        val pb = owner.view?.findViewById<ProgressBar>(R.id.pb) ?: return
        pb.beGone()
        result.saveToPref()
        PrefUser.userHaveRealAccount = true
        PrefSession.loginState = LoginState.EMAIL
        PrefUser.platform = "Email"
        // This reads the text still in the email field when resume runs, not the text at submit
        // time.
        val email = owner.requireView().findViewById<EditText>(R.id.etEmail)
        PrefUser.email = email.text.toString()
        val callback = owner.auth.callBack
        // Game data is loaded for this account unless a load is already running, and only when a
        // session token is present
        if (!Auth.isGameDataLoading) {
            val token = PrefSession.authToken
            if (token?.isNotBlank() == true) {
                Auth.isGameDataLoading = true
                TortaFenApi(
                    "https://core.",
                    GameDataRequest(
                        callback,
                        null
                    )
                )
            }
        }
        // The dialog is closed whether or not a game-data load was started.
        owner.dismissDialog()
    }

}
