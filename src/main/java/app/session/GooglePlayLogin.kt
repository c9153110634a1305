/*
 * Runs Google Play Games sign-in for a FragmentActivity and reports the outcome through the
 * AuthHandler callbacks. start() launches the sign-in intent under request code 9001, and
 * onActivityResult handles only that code. It reads the account from the returned intent and
 * passes it to handleAccount, which anchors Games popups and sends a filled LoginResultItem to
 * notifySuccess, while API failures go to notifyError instead. Both the client and the
 * GooglePlayConfig are lazy, so AuthManager is first asked for the config when start() runs.
 */
package app.session

import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider
import app.login.LoginResultItem
import auth.core.AuthHandler
import auth.core.AuthManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.Games
import login.error.LoginException

class GooglePlayLogin(activity: FragmentActivity) : AuthHandler(activity) {

    private val signInClient = lazy {
        // The ID token is requested only when serverClientId is not blank, and email and profile
        // only when the config flags ask for them.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).apply {
            val serverClientId = config.value.serverClientId
            if (!serverClientId.isNullOrBlank())
                requestIdToken(serverClientId)
            if (config.value.requestEmail)
                requestEmail()
            if (config.value.requestProfile)
                requestProfile()
        }.build()
        GoogleSignIn.getClient(activity, options)
    }

    private val config = lazy { AuthManager.getConfig(LoginProvider.GOOGLE_PLAY) as GooglePlayConfig }

    override fun start() {
        activity?.startActivityForResult(signInClient.value.signInIntent, 9001)
    }

    private fun handleAccount(account: GoogleSignInAccount) {
        // Games popups are attached to the first child of the activity's content view.
        val rootViewGroup = (activity?.findViewById<ViewGroup>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
        Games.getGamesClient(activity!!, account).setViewForPopups(rootViewGroup)

        val response = LoginResultItem().apply {
            platform = LoginProvider.GOOGLE_PLAY
            result = true
            // Missing account fields become empty strings, and accessToken stays empty unless an
            // ID token was requested when the client was built.
            accessToken = account.idToken ?: ""
            id = account.id ?: ""
            name = account.displayName ?: ""
            thumbnailPicture = account.photoUrl?.toString() ?: ""
            profilePicture = account.photoUrl?.toString() ?: ""
            email = account.email ?: ""
            firstName = account.givenName ?: ""
            nickname = account.givenName ?: ""
            emailVerified = true
        }
        notifySuccess(response)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9001) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                account?.let(::handleAccount)
            } catch (e: ApiException) {
                Log.e("GooglePlayLogin", e.statusCode.toString())
                e.printStackTrace()
                // Status 12501 gets the cancellation message, and any other status gets the
                // generic failure message.
                notifyError(if (e.statusCode == 12501) LoginException("User has cancelled the job.")
                else LoginException("Failed to get results."))
            }
        }
    }
}
