/*
 * Tests the HTML game dialog that opens when game data carries a src. setUp stores a src template
 * containing "{base}", and the SDK fills it in so that the loaded URL equals game. Page progress
 * reaches the TortaFenHTMLCallBack installed by htmlEvents. Script calls go through the
 * JavaScriptInterface registered under "JSInterface", which is taken from the shadow WebView.
 * Other tests check reuse of the dialog across server changes, Back handling, logout, and the
 * standalone HTMLGameActivity.
 */
package tortafen.octomobsdk.menus

import android.os.Looper
import android.widget.TextView
import app.login2.LoginDialogFragment
import example.GameActivity
import app.view.ConfirmDialog
import app.webview.HtmlGameDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import serverdialog.ServerDialogFragment
import tortafen.octomobsdk.JavaScriptInterface
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.TortaFenWebView
import tortafen.octomobsdk.menus.MenuUi.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.menus.MenuUi.v
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.ui.html.HTMLGameActivity

@RunWith(RobolectricTestRunner::class)
class HtmlGameTest {
    /**
     * The URL expected once the SDK fills the {base} placeholder of the src template that setUp
     * stores.
     */
    private val game = "https://core.sdkhost.example/game.html"

    @Before
    fun setUp() {
        TestSdk.freshProcess()
        setSrc("https://core.{base}/game.html")
    }

    /**
     * A null src is stored as JSON null; the logout test uses this so that the next game data
     * carries no game.
     */
    private fun setSrc(src: String?) = server.data().getAsJsonObject("game").addProperty("src", src)

    private val HtmlGameDialog.web get() = v<TortaFenWebView>(R.id.omwv)

    /** Hands the SDK the game's HTML callback; returns what it receives. */
    private fun htmlEvents(): List<String> = mutableListOf<String>().also { events ->
        TestSdk.sdk.tortaFenHTMLCallBack = object : TortaFen.TortaFenHTMLCallBack {
            // A progress of 100 also produces onPageFinished with the loaded URL, as the event
            // list in the first test shows.
            override fun onProgressChanged(newProgress: Int) { events += "progress $newProgress" }
            override fun onPageFinished(url: String) { events += "finished $url" }
        }
    }

    @Test
    fun gameDataWithSrcOpensTheGameReportsItsPageAndReusesTheDialog() {
        val a = TestSdk.launch().get()
        val events = htmlEvents()
        TestSdk.idleUntil { TestSdk.reported("onServerChanged") }
        val html = a.shown<HtmlGameDialog>("HTML")
        assertEquals(game, shadowOf(html.web).lastLoadedUrl)
        // Progress is fed straight to the chrome client: 40 adds only a progress event, while 100
        // adds both progress and finished.
        shadowOf(html.web).webChromeClient.onProgressChanged(html.web, 40)
        shadowOf(html.web).webChromeClient.onProgressChanged(html.web, 100)
        assertEquals(listOf("progress 40", "progress 100", "finished $game"), events)
        setSrc("https://core.{base}/game2.html")
        // A server change with a new src reloads the same dialog instance instead of opening a
        // second one.
        TestSdk.sdk.server.changeServer(2)
        TestSdk.idleUntil { TestSdk.reported("onServerChanged s2") }
        assertSame(html, a.dialog("HTML"))
        assertEquals("https://core.sdkhost.example/game2.html", shadowOf(html.web).lastLoadedUrl)
    }

    @Test
    fun afterTheReloadGameCallAServerChangeUpdatesTheGameOnScreenAndReportsIt() {
        val a = MenuUi.start()
        val js = shadowOf(a.shown<HtmlGameDialog>("HTML").web).getJavascriptInterface("JSInterface") as JavaScriptInterface
        // reloadGame replaces the activity, so the test waits until sdk.activity is no longer the
        // first one.
        js.reloadGame()
        TestSdk.idleUntil { TestSdk.sdk.activity !== a }
        val events = htmlEvents()
        setSrc("https://core.{base}/game2.html")
        TestSdk.sdk.server.changeServer(2)
        // Also waits for the auth request to end, so the fragment check below does not race it.
        TestSdk.idleUntil { TestSdk.reported("onServerChanged s2") && !TestSdk.sdk.auth.requestInFlight }
        val html = TestSdk.sdk.activity.shown<HtmlGameDialog>("HTML")
        // The new activity holds exactly one fragment tagged "HTML".
        assertEquals(listOf(html), TestSdk.sdk.activity.supportFragmentManager.fragments.filter { it.tag == "HTML" })
        assertEquals("https://core.sdkhost.example/game2.html", shadowOf(html.web).lastLoadedUrl)
        shadowOf(html.web).webChromeClient.onProgressChanged(html.web, 100)
        assertEquals(listOf("progress 100", "finished https://core.sdkhost.example/game2.html"), events)
    }

    @Test
    fun backOpensTheMenuOnlyWhenAllowedAndLogoutClosesTheGame() {
        val a = MenuUi.start()
        val html = a.shown<HtmlGameDialog>("HTML")
        // With Back disallowed, Back on the game opens no menu.
        PrefGame.allowBackButtonForWebView = false
        html.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(a.dialog("Actions"))
        PrefGame.allowBackButtonForWebView = true
        html.requireDialog().onBackPressed()
        a.shown<actions.ActionsDialog>("Actions")
        // No src for the next game data, so the game is not reopened after logout.
        setSrc(null)
        TestSdk.sdk.auth.logout()
        a.closed("HTML")
        // Two onServerChanged reports are expected: the one from start and one after the new
        // sign-in that follows logout.
        TestSdk.idleUntil { GameActivity.reports.count { it.startsWith("onServerChanged") } == 2 }
        assertNull(a.dialog("HTML"))
    }

    @Test
    fun pageScriptCallsReachTheSdk() {
        val a = MenuUi.start()
        val js = shadowOf(a.shown<HtmlGameDialog>("HTML").web).getJavascriptInterface("JSInterface") as JavaScriptInterface
        js.onGameLevelUp(7)
        js.onGameEntrance("Hero")
        // The data string is parsed and wrapped together with the sku, so the payment session's
        // transit becomes {"data":{"order":"o-1"},"sku":"gems_100"}.
        js.showRechargePopup("gems_100", """{"order":"o-1"}""")
        // Waits for all three effects; in this setup the recharge ends with onPayError.
        TestSdk.idleUntil { server.levels().isNotEmpty() && server.nicknames().isNotEmpty() && TestSdk.reported("onPayError") }
        assertEquals(7, server.levels().single()["level"].asInt)
        assertEquals("Hero", server.users().single().nickname)
        val transit = server.paymentSessions().single()["body"].asJsonObject["transit"].toString()
        assertEquals("""{"data":{"order":"o-1"},"sku":"gems_100"}""", transit)
        js.openAuthWindow()
        a.shown<LoginDialogFragment>("Auth")
        js.showServerChoosePopup()
        a.shown<ServerDialogFragment>("Server")
    }

    @Test
    fun htmlGameActivityShowsTheStoredGameAndAsksBeforeQuitting() {
        // HTMLGameActivity loads the URL stored in PrefGame instead of reading game data.
        PrefGame.htmlGameUrl = game
        val a = Robolectric.buildActivity(HTMLGameActivity::class.java).setup().get()
        assertEquals(game, shadowOf(a.findViewById<TortaFenWebView>(R.id.omwv)).lastLoadedUrl)
        // Back asks with a "Quit game" dialog, and Negative keeps the activity running.
        a.onBackPressed()
        val ask = a.shown<ConfirmDialog>("Inform")
        assertEquals("Quit game", ask.v<TextView>(R.id.tvTitle).text)
        ask.click(R.id.btNegative)
        a.closed("Inform")
        assertFalse(a.isFinishing)
    }
}
