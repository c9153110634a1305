package tortafen.octomobsdk.menus

import android.os.Looper
import android.widget.TextView
import app.view.ConfirmDialog
import app.view.ContentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    fun confirmDialogShowsItsTextsAndCloseOnlyDismisses() {
        val a = MenuUi.start()
        val client = PrefUser.internalClientId
        TestSdk.sdk.auth.showLogoutDialog()
        val ask = a.shown<ConfirmDialog>("Inform")
        assertEquals("Log out", ask.v<TextView>(R.id.tvTitle).text)
        assertEquals("Are you sure want to logout?", ask.v<TextView>(R.id.tvText).text)
        ask.click(R.id.btClose)
        a.closed("Inform")
        assertEquals(client, PrefUser.internalClientId)
    }

    @Test
    fun contentDialogLoadsItsUrlAndIgnoresBack() {
        val a = MenuUi.start()
        val page = ContentDialog().apply {
            title = ""
            url = "https://core.sdkhost.example/preorder"
        }
        a.supportFragmentManager.beginTransaction().add(page, "PrePay").commitAllowingStateLoss()
        a.shown<ContentDialog>("PrePay")
        assertEquals(page.url, shadowOf(page.v<InformWebView>(R.id.wvContent)).lastLoadedUrl)
        page.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.dialog("PrePay"))
    }
}
