/*
 * Checks logging out. A guest without an account goes through the confirmation dialog, and only
 * yes there ends the session and creates a new guest session. A real account, or a guest made from
 * the login dialog, is logged out directly by auth.logout. That clears both tokens, sets the login
 * state to NONE and shows the login dialog again without another guest login, which
 * assertLoggedOutToTheDialog checks.
 */
package tortafen.octomobsdk.login

import android.app.Activity.RESULT_OK
import android.content.pm.ActivityInfo
import app.login2.LoginDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.login.LoginKit.answer
import tortafen.octomobsdk.login.LoginKit.awaitReport
import tortafen.octomobsdk.login.LoginKit.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.login.LoginKit.signInResult
import tortafen.octomobsdk.login.LoginKit.start
import tortafen.octomobsdk.login.LoginKit.vkSignedIn
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import example.GameActivity

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before
    fun setUp() = LoginKit.fresh()

    private val auth get() = TestSdk.sdk.auth

    /**
     * The one guestLogin is the one from start or from the dialog, so this logout must not have
     * made a new guest.
     */
    private fun assertLoggedOutToTheDialog(a: GameActivity) {
        a.shown<LoginDialogFragment>("Auth")
        assertNull(PrefSession.authToken)
        assertNull(PrefSession.refreshToken)
        assertEquals(LoginState.NONE, PrefSession.loginState)
        assertEquals(1, server.count("guestLogin"))
    }

    @Test
    fun onlyYesLogsOutAndAGuestWithoutAccountGetsANewGuestSession() {
        val a = start()
        val guest = server.users().single()
        val orientation = a.requestedOrientation
        auth.showLogoutDialog()
        // No keeps the same session and token.
        a.answer(yes = false)
        assertEquals(guest.authToken, PrefSession.authToken)
        auth.showLogoutDialog()
        a.answer(yes = true)
        // Yes makes the server create a second guest user, whose unique id becomes the internal
        // client id.
        TestSdk.idleUntil { server.users().size == 2 }
        val next = server.users()[1]
        awaitReport("onUserAuthSuccess ${next.guid} ")
        assertNotEquals(guest.uniqueId, next.uniqueId)
        assertEquals(next.uniqueId, PrefUser.internalClientId)
        assertEquals(next.authToken, PrefSession.authToken)
        assertEquals(LoginState.GUEST, PrefSession.loginState)
        // each answer gave the orientation back
        assertEquals(orientation, a.requestedOrientation)
    }

    @Test
    fun aRealAccountLogsOutToTheLoginDialog() {
        val a = start()
        auth.authVk()
        // Signs in with VK first, so the account being logged out is a real one.
        a.signInResult(RESULT_OK, vkSignedIn())
        awaitReport("onUserAuthSuccess")
        auth.logout()
        assertLoggedOutToTheDialog(a)
    }

    @Test
    fun withoutAutoGuestAGuestFromTheDialogLogsOutToTheDialog() {
        val a = start(autoGuest = false)
        // The guest comes from the dialog's guest button, not from auto-guest.
        a.shown<LoginDialogFragment>("Auth").click(R.id.btGuest)
        TestSdk.idleUntil { server.users().isNotEmpty() }
        awaitReport("onUserAuthSuccess ${server.users().single().guid} ")
        a.closed("Auth")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        assertEquals(LoginState.GUEST, PrefSession.loginState)
        auth.logout()
        assertLoggedOutToTheDialog(a)
    }
}
