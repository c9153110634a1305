/*
 * Drives the actions menu dialog in Robolectric against the test server. Each test edits the
 * server's actions_menu keys, locale or game data before MenuUi.start, then opens the menu with
 * showActionsMenu and checks its views by id. Buttons are pressed with MenuUi.click. Their outcome
 * is read from the next started intent or from the dialog that appears under its fragment tag. The
 * language tests call the spinner's listener directly, then wait for the game's onLanguageChanged
 * report and check the language stored for the user on the server.
 */
package tortafen.octomobsdk.menus

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import app.login2.LoginDialogFragment
import app.publish2.PayDialog
import app.view.ConfirmDialog
import app.webview.HtmlGameDialog
import com.google.gson.JsonParser
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import serverdialog.ServerDialogFragment
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.menus.MenuUi.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.menus.MenuUi.v
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSupport
import ui.language.LanguageAdapter
import zendesk.support.request.RequestActivity

@RunWith(RobolectricTestRunner::class)
class ActionsMenuTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    /**
     * A getter rather than a stored value, so each use reads the server data as it is at that
     * moment; edits made before MenuUi.start are therefore in place when the SDK loads its keys.
     */
    private val menuKeys get() = server.data().getAsJsonObject("keys").getAsJsonObject("actions_menu")

    @Test
    fun menuShowsConfiguredBackgroundAndButtonsAndEachButtonOpensItsTarget() {
        menuKeys.addProperty("bg_color", "#80112233")
        menuKeys.addProperty("show_bt_exit", false)
        val a = MenuUi.start()
        TestSdk.sdk.showActionsMenu()
        val menu = a.shown<actions.ActionsDialog>("Actions")
        // "#80112233" is an ARGB colour with alpha 0x80. The expected value uses toInt() because
        // 0x80112233 has its top bit set: it is a Long literal, and as a signed Int it is
        // negative, which is how ColorDrawable.color returns it.
        assertEquals(0x80112233.toInt(), (menu.v<View>(R.id.rlRoot).background as ColorDrawable).color)
        assertEquals(View.GONE, menu.v<View>(R.id.btExitGame).visibility)
        // Community opens a view intent whose data is the server's community address; with the
        // default keys, Support opens an ACTION_VIEW intent rather than the help-desk screen.
        menu.click(R.id.btCommunity)
        assertEquals("https://core.sdkhost.example/community", shadowOf(a).nextStartedActivity.dataString)
        menu.click(R.id.btSupport)
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        // Buy, Auth and Server each replace the menu with their own dialog, so showActionsMenu is
        // called again before each of the next buttons.
        menu.click(R.id.btBuy)
        a.shown<PayDialog>("Pay")
        TestSdk.sdk.showActionsMenu()
        a.shown<actions.ActionsDialog>("Actions").click(R.id.btAuth)
        a.shown<LoginDialogFragment>("Auth")
        TestSdk.sdk.showActionsMenu()
        a.shown<actions.ActionsDialog>("Actions").click(R.id.btServer)
        a.shown<ServerDialogFragment>("Server")
        TestSdk.sdk.showActionsMenu()
        a.shown<actions.ActionsDialog>("Actions").click(R.id.btClose)
        a.closed("Actions")
    }

    @Test
    fun exitAsksAndQuitsOnlyOnYes() {
        val a = MenuUi.start()
        TestSdk.sdk.showActionsMenu()
        a.shown<actions.ActionsDialog>("Actions").click(R.id.btExitGame)
        // Exit does not finish the activity at once; it first asks with a ConfirmDialog under the
        // "Inform" tag.
        var ask = a.shown<ConfirmDialog>("Inform")
        assertEquals("Quit game", ask.v<TextView>(R.id.tvTitle).text)
        // Negative only closes the question, and the activity must keep running.
        ask.click(R.id.btNegative)
        a.closed("Inform")
        assertFalse(a.isFinishing)
        TestSdk.sdk.showActionsMenu()
        a.shown<actions.ActionsDialog>("Actions").click(R.id.btExitGame)
        a.shown<ConfirmDialog>("Inform").click(R.id.btPositive)
        assertTrue(a.isFinishing)
    }

    @Test
    fun buttonsWithoutUrlsFlagsOrLanguagesAreHiddenAndSupportFallsBackToZendesk() {
        // Removing both keys checks the defaults: the background becomes 0x66000000 and the exit
        // button is visible.
        listOf("bg_color", "show_bt_exit").forEach { menuKeys.remove(it) }
        // With a single language the spinner has nothing to offer and is hidden.
        server.data().getAsJsonObject("locale").add("languages", JsonParser.parseString("""["en"]"""))
        PrefGame.supportedLangs.clear() // kotpref keeps an earlier test's set in memory
        val a = MenuUi.start()
        // Null and empty URLs both count as missing: Community is hidden and Support falls back to
        // the Zendesk request screen. They are set after start so that they replace whatever the
        // SDK stored while starting.
        PrefGame.communityURL = null
        PrefGame.supportURL = ""
        TestSdk.sdk.showActionsMenu()
        var menu = a.shown<actions.ActionsDialog>("Actions")
        assertEquals(0x66000000, (menu.v<View>(R.id.rlRoot).background as ColorDrawable).color)
        assertEquals(View.VISIBLE, menu.v<View>(R.id.btExitGame).visibility)
        assertEquals(View.GONE, menu.v<View>(R.id.spLangs).visibility)
        assertEquals(View.GONE, menu.v<View>(R.id.btCommunity).visibility)
        menu.click(R.id.btSupport)
        assertEquals(RequestActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        menu.click(R.id.btClose)
        a.closed("Actions")
        // Closing the menu leaves the requested orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        // Once the fallback also has no app id, the Support button is hidden as well.
        PrefSupport.zendeskAppId = null
        TestSdk.sdk.showActionsMenu()
        menu = a.shown("Actions")
        assertEquals(View.GONE, menu.v<View>(R.id.btSupport).visibility)
    }

    @Test
    fun languageSpinnerSwitchesLanguageOnTheServer() {
        // The translation lets the exit button's text prove that the reopened menu is rendered in
        // the new language.
        server.putTranslation("Close the game", mapOf("de" to "Spiel beenden"))
        val a = MenuUi.start()
        TestSdk.sdk.showActionsMenu()
        val spinner = a.shown<actions.ActionsDialog>("Actions").v<Spinner>(R.id.spLangs)
        // The position of a language comes from the adapter's own list, so the test does not
        // depend on the order of the languages.
        val langs = (spinner.adapter as LanguageAdapter).loadLanguages().map { it.countryCode }
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, langs.indexOf("de"), 0)
        TestSdk.idleUntil { TestSdk.reported("onLanguageChanged de") }
        // The switch reaches the server: the single user's stored language becomes "de".
        assertEquals("de", server.users().single().lang)
        assertEquals("Spiel beenden", a.shown<actions.ActionsDialog>("Actions").v<TextView>(R.id.btExitGame).text)
    }

    @Test
    fun languageChangeAsksToRestartFirstWhileAnHtmlGameRuns() {
        // Setting a game src makes the HTML game dialog open, and while it runs a language change
        // asks before it applies.
        server.data().getAsJsonObject("game").addProperty("src", "https://core.{base}/game.html")
        val a = MenuUi.start()
        TestSdk.sdk.showActionsMenu()
        val spinner = a.shown<actions.ActionsDialog>("Actions").v<Spinner>(R.id.spLangs)
        val langs = (spinner.adapter as LanguageAdapter).loadLanguages().map { it.countryCode }
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, langs.indexOf("ru"), 0)
        // Declining sends no switchLanguage request at all.
        a.shown<ConfirmDialog>("Change lang").click(R.id.btNegative)
        a.closed("Change lang")
        assertEquals(0, server.count("switchLanguage"))
        // The same pick again; accepting this time carries out the switch.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, langs.indexOf("ru"), 0)
        a.shown<ConfirmDialog>("Change lang").click(R.id.btPositive)
        TestSdk.idleUntil { TestSdk.reported("onLanguageChanged ru") }
        assertEquals("ru", server.users().single().lang)
    }

    @Test
    fun floatingButtonIsDrawnAtItsPlaceOverTheGameAndTheHtmlGameAndOpensTheMenu() {
        menuKeys.addProperty("show_floating_button", true)
        server.data().getAsJsonObject("game").addProperty("src", "https://core.{base}/game.html")
        val a = MenuUi.start()
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        val game = a.shown<HtmlGameDialog>("HTML").view as ViewGroup
        val (rootViews, gameViews) = root.childCount to game.childCount
        // The floating button is attached only after a delay, and five seconds of main-looper time
        // covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Exactly one view is added to the activity content and one to the HTML dialog, so the
        // button appears over both the game and the HTML game.
        assertEquals(listOf(rootViews + 1, gameViews + 1), listOf(root.childCount, game.childCount))
        val button = root.getChildAt(rootViews)
        val density = a.resources.displayMetrics.density
        // The position is relative to the content view: x is 90% of its width and y is 10% of its
        // height, so a 1000 by 2000 root puts the button at (900, 200).
        assertEquals(listOf(root.width * 0.9f, root.height * 0.1f), listOf(button.x, button.y))
        // The width is 48 dp converted to pixels and truncated, so at a density of 2.0 it is 96.
        assertEquals((48 * density).toInt(), button.layoutParams.width)
        button.performClick()
        a.shown<actions.ActionsDialog>("Actions")
    }
}
