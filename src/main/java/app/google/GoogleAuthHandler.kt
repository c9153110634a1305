/*
 * Runs Google sign-in through the Play services sign-in intent, then turns the returned account's
 * ID token into a Firebase credential. start() launches the intent. The activity result handler
 * for the same request code takes the account and passes it to signInWithAccount. That method
 * subscribes to CredentialSignIn and reports either a profile or a LoginException through
 * notifySuccess or notifyError. Reading client first builds the API client, which in turn loads
 * the config. Each sign-in subscription is added to disposables.
 */
package app.google

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import auth.core.AuthHandler
import auth.core.AuthManager
import app.login.LoginProvider
import app.ref.CredentialSignIn
import login.error.LoginException
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.disposables.Disposable

/**
 * Signs in with a Google account and passes its ID token to Firebase as a credential.
 */
class GoogleAuthHandler(activity: FragmentActivity) : AuthHandler(activity) {

    /**
     * Built on first read of client. It reads configLazy at that point, so the Google config must
     * already be registered with AuthManager.
     */
    private val clientLazy: Lazy<GoogleApiClient> = lazy {
        // Email is requested only when the config asks for it. Both branches request an ID token
        // for the configured client token id.
        val options = if (configLazy.value.requestEmail) {
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(configLazy.value.clientTokenId)
                .build()
        } else {
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(configLazy.value.clientTokenId)
                .build()
        }
        GoogleApiClient.Builder(activity)
            .enableAutoManage(activity, ConnectionFailureListener.instance)
            .addApi(Auth.GOOGLE_SIGN_IN_API, options)
            .build()
    }
    /**
     * The cast throws ClassCastException if AuthManager returns a config of another type for
     * GOOGLE.
     */
    private val configLazy: Lazy<GoogleConfig> = lazy(GoogleConfigProvider)
    val client: GoogleApiClient
        get() = clientLazy.value
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    fun signInWithAccount(account: GoogleSignInAccount) {

        // Only the ID token is passed; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)

        val disposable: Disposable =
            CredentialSignIn.signIn(firebaseAuth, credential, activity, LoginProvider.GOOGLE)
                .subscribe({ profile ->
                    profile.accessToken = account.idToken ?: ""
                    // A missing ID token or account id is stored as an empty string, not null.
                    profile.id = account.getId() ?: ""
                    this.notifySuccess(profile)
                }, { error ->
                    error.printStackTrace()
                    this.notifyError(LoginException("Failed to get results.", error!!))
                })
        disposables.add(disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This must match the request code passed in start(). Results for any other code are
        // ignored.
        if (requestCode == 19629) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and the catch
                // below reports that as an error.
                val account =
                    GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)!!
                signInWithAccount(account)
            } catch (e: ApiException) {
                e.printStackTrace()
                this.notifyError(LoginException("User has cancelled the job.", e))
            }
        }
    }

    override fun start() {
        // Clearing the default account on a connected client stops the previous account from being
        // reused silently.
        if (client.isConnected) {
            client.clearDefaultAccountAndReconnect()
        }

        val intent = Auth.GoogleSignInApi.getSignInIntent(client)
        // If activity is null, no intent is started and no result ever arrives.
        activity?.startActivityForResult(intent, 19629)
    }

    private object GoogleConfigProvider : () -> GoogleConfig {
        override fun invoke(): GoogleConfig {
            return AuthManager.getConfig(
                LoginProvider.GOOGLE
            ) as GoogleConfig
        }
    }
}
