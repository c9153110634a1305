/*
 * Exercises the login dialog that sdk.auth shows, from a fresh process per test. The tests cover
 * one Auth dialog at a time, a missing connection, email login and registration from a guest
 * session, a merge conflict answered with yes, and the restore link, language spinner and close
 * button. Each test starts the game through LoginKit.start and acts on the dialog's views with
 * click and type. It then waits on GameActivity.reports through awaitReport, or on the test
 * server's records.
 */
package tortafen.octomobsdk.login

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import app.login2.LoginDialogFragment
import app.login2.FancyAuthDialog
import app.view.ConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.login.LoginKit.answer
import tortafen.octomobsdk.login.LoginKit.awaitReport
import tortafen.octomobsdk.login.LoginKit.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.login.LoginKit.settle
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.login.LoginKit.start
import tortafen.octomobsdk.login.LoginKit.type
import tortafen.octomobsdk.shared.DialogType
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import example.GameActivity

@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {
    @Before
    fun setUp() = LoginKit.fresh()

    private val auth get() = TestSdk.sdk.auth

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun LoginDialogFragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun authShowsOneDialogAtATimeBasicOrFancy() {
        val a = start()
        auth.auth()
        val basic = a.shown<LoginDialogFragment>("Auth")
        // A second auth call while the basic dialog is up keeps that same dialog, even for the
        // fancy type. settle waits for the connection checks the calls started.
        auth.auth(DialogType.FANCY)
        settle()
        assertSame(basic, a.dialog("Auth"))
        assertEquals(1, a.supportFragmentManager.fragments.count { it.tag == "Auth" })
        basic.click(R.id.btClose)
        a.closed("Auth")
        // Closing the dialog gives the orientation back as unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        auth.auth(DialogType.FANCY)
        a.shown<FancyAuthDialog>("Auth")
    }

    @Test
    fun withoutAConnectionAuthReportsIt() {
        val a = start()
        // Sets the SDK's private baseUrl field to an unreachable host, so the connection check
        // fails and no dialog opens.
        TortaFen::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.set(TestSdk.sdk, "offline.invalid")
        auth.auth()
        assertEquals("onUserAuthFailure Internet connection required.", awaitReport("onUserAuthFailure"))
        assertNull(a.dialog("Auth"))
    }

    @Test
    fun emailLoginFromAGuestSessionLoadsThatAccountsGameDataThenTheDialogShowsItsRow() {
        val a = start()
        val user = server.addEmailUser("ann@mail.example", "secret1")
        auth.auth()
        val login = a.shown<LoginDialogFragment>("Auth")
        login.type("", "")
        login.click(R.id.btLogin)
        assertEquals("onUserAuthFailure Fill all required fields, please.", awaitReport("onUserAuthFailure"))
        // Clearing the reports makes the next awaitReport find the wrong-password failure instead
        // of the earlier fill-fields one.
        GameActivity.reports.clear()
        login.type("ann@mail.example", "wrong-1")
        login.click(R.id.btLogin)
        assertEquals("onUserAuthFailure Oops! Check email address or password.", awaitReport("onUserAuthFailure"))
        login.type("ann@mail.example", "secret1")
        login.click(R.id.btLogin)
        // The success report is the account's guid followed by a space and further fields.
        awaitReport("onUserAuthSuccess ${user.guid} ")
        a.closed("Auth")
        assertEquals(user.guid, TestSdk.sdk.getUserID())
        assertEquals(LoginState.EMAIL, PrefSession.loginState)
        assertEquals(user.authToken, PrefSession.authToken)
        assertTrue(PrefUser.userHaveRealAccount)

        auth.auth()
        val account = a.shown<LoginDialogFragment>("Auth")
        // With a real account the dialog opens on the account row, and the login form is hidden.
        assertTrue(account.visible(R.id.llAccount) && !account.visible(R.id.llLogin))
        account.click(R.id.btCopyAccount)
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("${user.guid}", clipboard.primaryClip!!.getItemAt(0).text)
        account.click(R.id.btLogOut)
        // Log out first asks for confirmation in the Inform dialog and closes the login dialog.
        a.shown<ConfirmDialog>("Inform")
        a.closed("Auth")
    }

    @Test
    fun registerFromAGuestSessionSignsInTheNewAccountAndToastsServerErrors() {
        val a = start()
        server.addEmailUser("taken@mail.example", "secret1")
        auth.auth()
        // a reply that comes after the dialog closed is dropped, and nothing crashes
        val crashes = mutableListOf<Throwable>()
        // Collects exceptions thrown on the test thread, so a late reply that crashed shows up in
        // the final assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val closing = a.shown<LoginDialogFragment>("Auth")
        closing.type("late@mail.example", "secret2")
        closing.click(R.id.btRegister)
        // Closes the dialog while the register request is still pending; the server still creates
        // the account.
        closing.click(R.id.btClose)
        a.closed("Auth")
        TestSdk.idleUntil { server.userByEmail("late@mail.example") != null }
        auth.auth()
        val login = a.shown<LoginDialogFragment>("Auth")
        login.type("taken@mail.example", "secret2")
        login.click(R.id.btRegister)
        // A taken email gives a toast with the server's message, not a failure report.
        TestSdk.idleUntil { ShadowToast.getTextOfLatestToast() == "Such account already exists." }
        login.type("new@mail.example", "secret2")
        login.click(R.id.btRegister)
        TestSdk.idleUntil { server.userByEmail("new@mail.example") != null }
        awaitReport("onUserAuthSuccess ${server.userByEmail("new@mail.example").guid} ")
        a.closed("Auth")
        assertEquals(LoginState.EMAIL, PrefSession.loginState)
        // The handler is removed before the check, so a failing assertion leaves no handler
        // behind.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun mergeConflictOnEmailLoginRetriesWithMergeOnYes() {
        // Without auto-guest the login dialog is already shown once start returns.
        val a = start(autoGuest = false)
        val user = server.addEmailUser("ann@mail.example", "secret1")
        // The next login fails with HTTP 409 and code 1231.
        server.failNext("login", 409, 1231)
        val login = a.shown<LoginDialogFragment>("Auth")
        login.type("ann@mail.example", "secret1")
        login.click(R.id.btLogin)
        // Yes retries the login with merge, which is why there are two login calls and no failure
        // report.
        a.answer(yes = true)
        awaitReport("onUserAuthSuccess ${user.guid} ")
        assertEquals(2, server.count("login"))
        assertTrue(GameActivity.reports.none { it.startsWith("onUserAuthFailure") })
    }

    @Test
    fun restoreLinkLanguageSpinnerAndClose() {
        val a = start()
        auth.auth()
        val login = a.shown<LoginDialogFragment>("Auth")
        login.click(R.id.tvRestorePassword)
        // The restore link opens the restore page in the browser.
        val browse = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://core.sdkhost.example/password/restore", browse.dataString)
        val spinner = login.requireView().findViewById<Spinner>(R.id.spLangs)
        // Calls the spinner's listener directly with the position of "ru" in the supported
        // languages, as a user's selection would.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, PrefGame.supportedLangs.indexOf("ru"), 0)
        assertEquals("ru", PrefGame.currentLang)
        // The dialog's texts change to the new language while the dialog is open.
        assertEquals("Выйти", login.requireView().findViewById<Button>(R.id.btLogOut).text)
        assertEquals("onLanguageChanged ru", GameActivity.reports.last())
        login.click(R.id.btClose)
        a.closed("Auth")
    }
}
