package tortafen.octomobsdk.menus

import android.os.Looper
import android.widget.TextView
import example.GameActivity
import app.view.ConfirmDialog
import app.view.ContentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
    fun confirmDialogShowsItsTextsCloseOnlyDismissesAndYesRunsItsCallback() {
        val a = MenuUi.start()
        val client = PrefUser.internalClientId
        TestSdk.sdk.auth.showLogoutDialog()
        var ask = a.shown<ConfirmDialog>("Inform")
        assertEquals("Log out", ask.v<TextView>(R.id.tvTitle).text)
        assertEquals("Are you sure want to logout?", ask.v<TextView>(R.id.tvText).text)
        ask.click(R.id.btClose)
        a.closed("Inform")
        assertEquals(client, PrefUser.internalClientId)
        TestSdk.sdk.auth.showLogoutDialog()
        a.shown<ConfirmDialog>("Inform").click(R.id.btPositive)
        a.closed("Inform")
        assertNotEquals(client, PrefUser.internalClientId)
        TestSdk.idleUntil { GameActivity.reports.count { it.startsWith("onServerChanged") } == 2 }
    }

    @Test
    fun contentDialogLoadsItsUrlIgnoresBackAndContinueRunsItsCallback() {
        val a = MenuUi.start()
        var continued = false
        val page = ContentDialog().apply {
            title = ""
            url = "https://core.sdkhost.example/preorder"
            callback = { continued = true }
        }
        a.supportFragmentManager.beginTransaction().add(page, "PrePay").commitAllowingStateLoss()
        a.shown<ContentDialog>("PrePay")
        assertEquals(page.url, shadowOf(page.v<InformWebView>(R.id.wvContent)).lastLoadedUrl)
        page.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.dialog("PrePay"))
        page.click(R.id.btContinue)
        a.closed("PrePay")
        assertTrue(continued)
    }
}
