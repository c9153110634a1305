package app.ref

import androidx.fragment.app.FragmentActivity
import app.login.LoginProvider
import app.login.LoginResultItem
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single
import login.error.LoginException

/**
 * Signs in to Firebase with a provider's credential and turns the Firebase user into a
 * LoginResultItem for that provider.
 */
object CredentialSignIn {
    /**
     * A null activity throws inside create, which RxJava delivers as onError. The listener is
     * bound to that activity.
     */
    @JvmStatic
    fun signIn(
        auth: FirebaseAuth,
        credential: AuthCredential,
        activity: FragmentActivity?,
        provider: LoginProvider
    ): Single<LoginResultItem> = Single.create { emitter ->
        auth.signInWithCredential(credential).addOnCompleteListener(activity!!) { task ->
            // getResult throws for a failed task, so success is checked first.
            val user = if (task.isSuccessful) task.result?.user else null
            // A failed task, or a successful one with no user, ends in onError.
            if (user == null) {
                // The fallback LoginException covers a task that has no exception of its own.
                emitter.onError(task.exception ?: LoginException("Failed to get results."))
                return@addOnCompleteListener
            }
            emitter.onSuccess(LoginResultItem().apply {
                platform = provider
                result = true
                id = user.uid
                // Null name, email and photo become empty strings, so the result never holds null
                // text.
                name = user.displayName ?: ""
                email = user.email ?: ""
                profilePicture = user.photoUrl?.toString() ?: ""
                emailVerified = user.isEmailVerified
            })
        }
    }
}
