/*
 * Tests dialogs that stand on their own and the keyboard listener: the logout confirm dialog, a
 * ContentDialog added by hand under the "PrePay" tag, and KeyboardEventListener on a bare
 * FragmentActivity. Each dialog test records the requested orientation before opening and checks
 * that it is unchanged after closing. Views are looked up and clicked through MenuUi's Fragment
 * extensions.
 */
package tortafen.octomobsdk.menus

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.view.ConfirmDialog
import app.view.ContentDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.common.KeyboardEventListener
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.menus.MenuUi.click
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.menus.MenuUi.v
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.ui.views.InformWebView

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    @Test
    fun confirmDialogShowsItsTextsAndCloseOnlyDismisses() {
        val a = MenuUi.start()
        // Captured to show that Close does not log out: a logout would change the internal client
        // id.
        val client = PrefUser.internalClientId
        val orientation = a.requestedOrientation
        TestSdk.sdk.auth.showLogoutDialog()
        val ask = a.shown<ConfirmDialog>("Inform")
        assertEquals("Log out", ask.v<TextView>(R.id.tvTitle).text)
        assertEquals("Are you sure want to logout?", ask.v<TextView>(R.id.tvText).text)
        ask.click(R.id.btClose)
        a.closed("Inform")
        assertEquals(client, PrefUser.internalClientId)
        assertEquals(orientation, a.requestedOrientation)
    }

    @Test
    fun contentDialogLoadsItsUrlIgnoresBackAndClosesOnContinue() {
        val a = MenuUi.start()
        val orientation = a.requestedOrientation
        val page = ContentDialog().apply {
            title = ""
            url = "https://core.sdkhost.example/preorder"
        }
        // The dialog is added directly, without going through the SDK; the url set above is what
        // its web view must load.
        a.supportFragmentManager.beginTransaction().add(page, "PrePay").commitAllowingStateLoss()
        a.shown<ContentDialog>("PrePay")
        assertEquals(page.url, shadowOf(page.v<InformWebView>(R.id.wvContent)).lastLoadedUrl)
        // Back on this dialog is ignored, so after idling the fragment is still found under its
        // tag.
        page.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.dialog("PrePay"))
        page.click(R.id.btContinue)
        a.closed("PrePay")
        assertEquals(orientation, a.requestedOrientation)
    }

    @Test
    fun keyboardChangesReachTheListenerAfterAPauseAndResume() {
        val game = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val states = mutableListOf<Boolean>()
        // The listener receives keyboard visibility as a Boolean, and each value it receives is
        // recorded in order.
        KeyboardEventListener(game.get()) { states += it }
        // A pause and resume before the layout change check that listening survives them.
        game.pause().resume()
        val root = game.get().findViewById<View>(android.R.id.content)
        // the keyboard takes the lower part of the window
        root.layout(0, 0, root.width, root.height + 1000)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        // The first value is false, the state before any change; true follows once the content
        // grows by 1000 px.
        assertEquals(listOf(false, true), states)
    }
}
