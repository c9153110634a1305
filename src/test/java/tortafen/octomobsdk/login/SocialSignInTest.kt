/*
 * Checks sign-in through Facebook, Google, Google Play Games and VK. Each flow starts a provider
 * screen, LoginKit.signInResult hands back a result intent, and the SDK sends the result to the
 * server's externalAuth, which links the external id to the guest's account. assertSignedIn checks
 * that link, the login state, the token and that no Auth dialog is left. Other tests cover
 * cancelled and failed results, keys that never arrive, and the question asked when the external
 * id already belongs to another account.
 */
package tortafen.octomobsdk.login

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import app.login2.LoginDialogFragment
import app.login2.FancyAuthDialog
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.vk.api.sdk.VK
import example.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.login.LoginKit.answer
import tortafen.octomobsdk.login.LoginKit.appId
import tortafen.octomobsdk.login.LoginKit.awaitReport
import tortafen.octomobsdk.login.LoginKit.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.login.LoginKit.signInResult
import tortafen.octomobsdk.login.LoginKit.start
import tortafen.octomobsdk.login.LoginKit.vkSignedIn
import tortafen.octomobsdk.shared.DialogType
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    @Before
    fun setUp() = LoginKit.fresh()

    private val auth get() = TestSdk.sdk.auth

    /** The guest's account is now linked to [externalKey] ("type/appId/id"), in [state], with game data loaded. */
    private fun assertSignedIn(a: GameActivity, externalKey: String, state: LoginState) {
        // single() holds only when the sign-in linked the existing guest instead of creating a
        // user.
        val user = server.users().single()
        awaitReport("onUserAuthSuccess ${user.guid} ")
        assertEquals(setOf(externalKey), user.externalIds)
        assertEquals(state, PrefSession.loginState)
        assertEquals(user.authToken, PrefSession.authToken)
        assertTrue(PrefUser.userHaveRealAccount)
        assertNull(a.dialog("Auth"))
    }

    @Test
    fun facebookFromTheBasicDialog() {
        val a = start()
        auth.auth()
        a.shown<LoginDialogFragment>("Auth").click(R.id.btFb)
        val fb = Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "55")
            .putExtra(LoginManager.EXTRA_PICTURE_URL, "https://pics.example/55.png")
        // The started screen's action shows which provider's flow was launched.
        assertEquals(LoginManager.ACTION_LOGIN, a.signInResult(RESULT_OK, fb))
        assertSignedIn(a, "fb/${appId("authAppIdFb")}/55", LoginState.FACEBOOK)
    }

    @Test
    fun facebookProfileWithoutAPicture() {
        val a = start()
        auth.authFb()
        a.signInResult(RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "56"))
        assertSignedIn(a, "fb/${appId("authAppIdFb")}/56", LoginState.FACEBOOK)
        // Without a picture URL the stored profile picture is the empty string.
        assertEquals("", PrefUser.profilePicture)
    }

    @Test
    fun googleFromTheFancyDialog() {
        val a = start()
        auth.auth(DialogType.FANCY)
        a.shown<FancyAuthDialog>("Auth").click(R.id.rlGoogle)
        val google = Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token")
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, a.signInResult(RESULT_OK, google))
        assertSignedIn(a, "google/${appId("authAppIdGoogle")}/g-1", LoginState.GOOGLE)
    }

    @Test
    fun googlePlayGames() {
        val a = start()
        auth.authGooglePlay()
        a.signInResult(RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID, "gp-1"))
        assertSignedIn(a, "google_play/${appId("authAppIdGooglePlay")}/gp-1", LoginState.GOOGLE_PLAY)
    }

    @Test
    fun vkontakteWithTheStoredAppIdAfterTheLoginDialogClosed() {
        val a = start()
        auth.auth()
        a.shown<LoginDialogFragment>("Auth").click(R.id.btClose)
        a.closed("Auth")
        // The VK app id comes from the stored keys, so sign-in still works after the login dialog
        // has closed.
        auth.authVk()
        val profile = vkSignedIn().putExtra("photo_max", "https://pics.example/77.png").putExtra("bdate", "1.2.1990")
        assertEquals(VK.ACTION_LOGIN, a.signInResult(RESULT_OK, profile))
        assertSignedIn(a, "vk/${appId("authAppIdVk")}/77", LoginState.VKONTAKTE)
        // photo_max and bdate from the result become the profile picture and the birthday.
        assertEquals("https://pics.example/77.png 1.2.1990", "${PrefUser.profilePicture} ${PrefUser.birthday}")
    }

    @Test
    fun cancelledOrFailedSignInReachesOnUserAuthFailure() {
        val a = start()
        // Clears the reports, starts the flow, hands back the result, and returns the failure
        // message without its prefix.
        fun failure(start: () -> Unit, code: Int, data: Intent?): String {
            GameActivity.reports.clear()
            start()
            a.signInResult(code, data)
            return awaitReport("onUserAuthFailure").removePrefix("onUserAuthFailure ")
        }
        val cancelled = "User has cancelled the job."
        val failed = "Failed to get results."
        // The Facebook cancel message can carry more text after it, hence startsWith.
        assertTrue(failure(auth::authFb, RESULT_CANCELED, null).startsWith(cancelled))
        assertEquals(failed, failure(auth::authFb, RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ERROR, "denied")))
        assertEquals(cancelled, failure(auth::authGoogle, RESULT_CANCELED, null))
        assertEquals(cancelled, failure(auth::authGooglePlay, RESULT_CANCELED, null))
        val gpFailed = Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, GoogleSignIn.SIGN_IN_FAILED)
        assertEquals(failed, failure(auth::authGooglePlay, RESULT_OK, gpFailed))
        assertEquals(cancelled, failure(auth::authVk, RESULT_CANCELED, null))
        assertEquals(failed, failure(auth::authVk, RESULT_OK, Intent().putExtra(VK.EXTRA_ERROR_CODE, 5)))
        // None of the cancelled or failed results reached the server.
        assertEquals(0, server.count("externalAuth"))
        // the server refuses the signed-in account
        server.failNext("externalAuth", 500, 1001)
        failure(auth::authVk, RESULT_OK, vkSignedIn())
        assertEquals(1, server.count("externalAuth"))
        assertEquals(LoginState.GUEST, PrefSession.loginState)
    }

    @Test
    fun beforeTheKeysArriveNoProviderIsConfigured() {
        // With getKeys always failing, no provider has an app id. Each call reports its failure
        // before the next starts, so the reports come in call order.
        server.failAlways("getKeys", 500, 500)
        TestSdk.launch()
        awaitReport("onUserAuthFailure")
        GameActivity.reports.clear()
        listOf(auth::authFb, auth::authGoogle, auth::authGooglePlay, auth::authVk).forEach { it() }
        assertEquals(listOf("Facebook", "Google", "Google play", "Vkontakte").map { "onUserAuthFailure $it auth is not configured!" },
            GameActivity.reports)
    }

    @Test
    fun mergeConflictAsksAndOnlyYesSwitchesToTheLinkedAccount() {
        val a = start()
        // VK id 77 already belongs to another account, so each VK sign-in asks whether to switch
        // to it.
        val owner = server.addExternalUser("vk", appId("authAppIdVk"), "77")
        auth.authVk()
        a.signInResult(RESULT_OK, vkSignedIn())
        a.answer(yes = false)
        auth.authVk()
        a.signInResult(RESULT_OK, vkSignedIn())
        a.answer(yes = true)
        awaitReport("onUserAuthSuccess ${owner.guid} ")
        // Three externalAuth calls: the conflict answered no, the conflict answered yes, and the
        // retry that switches accounts.
        assertEquals(3, server.count("externalAuth"))
        assertEquals(owner.authToken, PrefSession.authToken)
        assertEquals(LoginState.VKONTAKTE, PrefSession.loginState)
    }
}
