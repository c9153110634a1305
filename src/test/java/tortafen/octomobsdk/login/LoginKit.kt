package tortafen.octomobsdk.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.session2.InternetChecker
import auth.core.AuthManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.vk.api.sdk.VK
import example.GameActivity
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown

/** Shared steps of the login tests. */
internal object LoginKit {
    /** A fresh process: the SDK as TestSdk resets it, plus the sign-in stand-ins and the social modules. */
    fun fresh() {
        // The SDK is reset first, then each social module, so none of their singletons keeps
        // sign-in state from a previous test.
        TestSdk.freshProcess()
        FirebaseApp.resetForTests(); FirebaseAuth.resetForTests()
        LoginManager.resetForTests(); FacebookSdk.resetForTests(); VK.resetForTests()
        // Emptied so the auth modules are registered again in this process.
        AuthManager.moduleMap.clear()
    }

    /** Starts the game; with auto-guest it waits for the guest's game session, else for the login dialog. */
    fun start(autoGuest: Boolean = true): GameActivity {
        // Set before launch, so the game reads this value when it starts.
        TestSdk.server.data().getAsJsonObject("keys").addProperty("isAutoGuestAllowed", autoGuest)
        val a = TestSdk.launch().get()
        // With auto-guest, the guest session is ready once onServerChanged is reported; otherwise
        // the login dialog opens by itself.
        if (autoGuest) TestSdk.idleUntil { TestSdk.reported("onServerChanged") } else a.shown<Fragment>("Auth")
        // Startup reports are dropped, so a test sees only its own.
        GameActivity.reports.clear()
        return a
    }

    fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    fun Fragment.type(email: String, password: String) {
        requireView().findViewById<EditText>(R.id.etEmail).setText(email)
        requireView().findViewById<EditText>(R.id.etPass).setText(password)
    }

    /** Answers the confirmation dialog (log out, account conflict). */
    fun FragmentActivity.answer(yes: Boolean) {
        shown<Fragment>("Inform").click(if (yes) R.id.btPositive else R.id.btNegative)
        // Runs the main looper, so the answer's effects have happened on return.
        idle()
    }

    /** Hands the sign-in screen's result back as the game forwards it; returns the screen's action. */
    fun FragmentActivity.signInResult(resultCode: Int, data: Intent?): String? {
        // Idles first, so the sign-in screen has actually been started.
        idle()
        val started = shadowOf(this).nextStartedActivityForResult
        // The result goes to the very intent the SDK started, the way the game forwards it.
        shadowOf(this).receiveResult(started.intent, resultCode, data)
        return started.intent.action
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Returns once every connection check started before it has reported (AsyncTasks run one by one). */
    fun settle() {
        var done = false
        // A new check queues behind all earlier ones, so its callback comes last.
        InternetChecker { done = true }
        TestSdk.idleUntil { done }
    }

    fun appId(key: String): String = TestSdk.server.data().getAsJsonObject("keys").get(key).asString

    /** A VK sign-in as the VK screen hands it back. */
    fun vkSignedIn(userId: Int = 77): Intent = Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-token").putExtra(VK.EXTRA_USER_ID, userId)

    /** Waits for the next report starting with [prefix] and returns it. */
    fun awaitReport(prefix: String): String {
        TestSdk.idleUntil { TestSdk.reported(prefix) }
        // With several matches the oldest wins, so callers clear reports between waits.
        return GameActivity.reports.first { it.startsWith(prefix) }
    }
}
