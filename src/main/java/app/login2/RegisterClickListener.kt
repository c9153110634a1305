package app.login2

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import api.request.RegisterRequest
import app.auth.GameDataRequest
import app.view.ToastRunnable
import network.TortaFenApi
import tortafen.octomobsdk.R
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.sdk.util.beGone
import tortafen.sdk.util.beVisible
import tortafen.sdk.util.thenApi

/**
 * Registers an email account with the entered credentials, then completes the login the same way
 * EmailLoginContinuation does.
 */
class RegisterClickListener(private val fragment: LoginDialogFragment) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        fragment.let {
            // requireView throws if the view is already gone when the click is handled.
            val pb = it.requireView().findViewById<ProgressBar>(R.id.pb)
            pb.beVisible()
            // Email and password are read once the API is ready, not at the moment of the click.
            // On error the bar is hidden and the server message is toasted on the UI thread, or an
            // empty one if there is none. Nothing shows when there is no activity. On success the
            // session and email are stored before the dialog closes. Once the dialog's view is
            // gone, neither callback does anything.
            TortaFenApi { api ->
                api.register(
                    PrefGame.storeName,
                    RegisterRequest(
                        email = it.requireView().findViewById<EditText>(R.id.etEmail).text.toString(),
                        password = it.requireView().findViewById<EditText>(R.id.etPass).text.toString()
                    ),
                    PrefGame.gameBundle
                ).thenApi(
                    errorBack = { e ->
                        val pb = it.view?.findViewById<ProgressBar>(R.id.pb) ?: return@thenApi
                        pb.beGone()
                        val message = e.message ?: ""
                        (it.activity?.runOnUiThread(ToastRunnable(it, message)))
                    },
                    block = { result ->
                        val pb = it.view?.findViewById<ProgressBar>(R.id.pb) ?: return@thenApi
                        pb.beGone()
                        result.saveToPref()
                        PrefUser.userHaveRealAccount = true
                        PrefSession.loginState = LoginState.EMAIL
                        PrefUser.platform = "Email"
                        val email = it.requireView().findViewById<EditText>(R.id.etEmail)
                        PrefUser.email = email.text.toString()
                        fragment.auth.apply {
                            // The SDK callback that GameDataRequest reports the game-data result
                            // to.
                            val callback = callBack
                            // The same guard as in EmailLoginContinuation. The flag is set
                            // before posting and cleared when the game-data load ends.
                            if (!Auth.isGameDataLoading) {
                                val token = PrefSession.authToken
                                // A null or blank token skips the game-data load and leaves the
                                // flag unset.
                                if (token?.isNotBlank() == true) {
                                    // Set before posting, so a second success during the load does
                                    // not start another one.
                                    Auth.isGameDataLoading = true
                                    // onSuccess is null, so only the SDK callback hears how the
                                    // load ended.
                                    TortaFenApi(
                                        "https://core.",
                                        GameDataRequest(
                                            callback,
                                            null
                                        )
                                    )
                                }
                            }
                        }

                        it.dismissDialog()
                    }
                )
            }
        }

    }
}
