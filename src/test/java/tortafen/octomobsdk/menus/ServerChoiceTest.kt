package tortafen.octomobsdk.menus

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import serverdialog.ServerDialogFragment
import tortafen.octomobsdk.JavaScriptInterface
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.features.server.Server
import tortafen.octomobsdk.TestSdk.closed
import tortafen.octomobsdk.TestSdk.dialog
import tortafen.octomobsdk.TestSdk.shown
import tortafen.octomobsdk.menus.MenuUi.v
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.ui.server.ServerWebView

@RunWith(RobolectricTestRunner::class)
class ServerChoiceTest {
    @Before
    fun setUp() = TestSdk.freshProcess()

    /** Opens the chooser and returns its web view. */
    private fun chooser(a: example.GameActivity): ServerWebView {
        TestSdk.sdk.server.changeServer()
        return a.shown<ServerDialogFragment>("Server").v(R.id.wvServers)
    }

    /** A tap on a link of the page, as the WebView hands it to its client. */
    private fun tap(wv: WebView, link: String) {
        // Only the URL matters to the client here; the other fields describe a user tap in the
        // main frame.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, request)
    }

    @Test
    fun aLinkInTheServerWindowSwitchesTheServerOnce() {
        val a = MenuUi.start()
        val wv = chooser(a)
        // The second tap repeats the same link, yet only one selectServer request may reach the
        // server.
        tap(wv, "server://2")
        tap(wv, "server://2")
        TestSdk.idleUntil { TestSdk.reported("onServerChanged s2") }
        a.closed("Server")
        assertEquals(1, server.count("selectServer"))
        assertEquals(2, server.users().single().serverId)
        // The numeric id 2 becomes the reported server id "s2".
        assertEquals("s2", TestSdk.sdk.getServerID())
    }

    @Test
    fun aLinkWithoutANumericIdAsksForServerZeroAndReportsTheError() {
        val a = MenuUi.start()
        // "main" is not a number, so server zero is asked for and the failure reaches
        // onServerChangeError.
        tap(chooser(a), "server://main")
        TestSdk.idleUntil { TestSdk.reported("onServerChangeError") }
    }

    @Test
    fun withoutASessionOrAnActivityNothingHappens() {
        val a = MenuUi.start()
        Server(TestSdk.sdk.tortaFenCallBack).changeServer(2) // not registered: no activity
        // With no game session key, neither the chooser nor a direct switch to server 2 may act.
        PrefSession.gameSessionKey = null
        TestSdk.sdk.server.changeServer()
        TestSdk.sdk.server.changeServer(2)
        // Idling runs any posted work before the test checks that nothing opened.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(a.dialog("Server"))
        assertEquals(0, server.count("selectServer"))
    }

    @Test
    fun serverWindowScriptClosesTheChooser() {
        val a = MenuUi.start()
        val js = shadowOf(chooser(a)).getJavascriptInterface("JSInterface") as JavaScriptInterface
        // Closing the "servers" popup from the page's script dismisses the chooser.
        js.onClosePopup("servers")
        a.closed("Server")
    }
}
