/*
 * Drives the SDK's payment flows end to end under Robolectric, against the test server and the
 * billing test hooks, for the Google, Huawei and standalone publish types. Each test starts from a
 * reset process. It signs in through signIn, queues store behaviour such as sku details, the next
 * purchase or a forced failure, then calls sdk.pay.pay and waits with idleUntil on reports, server
 * records or the pending preference sets. Results are read from the server's recorded orders,
 * payment sessions and pingbacks, from the reports the game activity collects, and from what the
 * store still lists as owned.
 */
package tortafen.octomobsdk.billing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.Button
import app.publish2.PayDialog
import app.view.ContentDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.devtodev.core.DevToDev
import com.google.gson.JsonParser
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.iap.Iap
import example.GameActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.R
import tortafen.octomobsdk.TestSdk
import tortafen.octomobsdk.TestSdk.idleUntil
import tortafen.octomobsdk.TestSdk.reported
import tortafen.octomobsdk.TestSdk.sdk
import tortafen.octomobsdk.TestSdk.server
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType
import tortafen.octomobsdk.ui.pay.BillingWebView

@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    @Before
    fun setUp() {
        // Resets the SDK process and every static test hook the tests queue into, so sku details,
        // owned purchases, forced failures and logged events from one test cannot reach the next.
        TestSdk.freshProcess()
        BillingClient.Testing.reset()
        Iap.Testing.reset()
        FirebaseAnalytics.loggedEvents.clear()
        DevToDev.reset()
    }

    /**
     * Waits for both the server change report and a ready billing client.
     * payNeedsASessionAndAConnection shows that a pay call made before the session creates no
     * payment session.
     */
    private fun signIn(type: PublishType = PublishType.GOOGLE): GameActivity {
        val game = TestSdk.launch().get()
        sdk.setPublishType(type)
        idleUntil { reported("onServerChanged") && sdk.pay.billingClient?.isReady == true }
        return game
    }

    private fun purchase(token: String, account: String? = null) = Purchase(
        JSONObject(mapOf("productId" to "gems_100", "purchaseToken" to token, "orderId" to "GPA.$token"))
            .apply { account?.let { put("obfuscatedAccountId", it) } }.toString(), "sig-$token"
    )

    /**
     * Prices are in micros: 990000 is 0.99 and 1990000 is 1.99 in the given currency, which the
     * restore test reads back as a pack amount.
     */
    private fun skuDetails(sku: String, micros: Long, currency: String) = SkuDetails(
        """{"productId":"$sku","type":"inapp","priceAmountMicros":$micros,"priceCurrencyCode":"$currency","title":"$sku"}"""
    )

    /**
     * Returns the pay dialog's web view only once it has loaded a URL, so waiting on it waits for
     * the shop page and not merely for the fragment.
     */
    private fun shopView(game: GameActivity): BillingWebView? =
        (game.supportFragmentManager.findFragmentByTag("Pay") as? PayDialog)?.view?.findViewById<BillingWebView>(R.id.wv)
            ?.takeIf { shadowOf(it).lastLoadedUrl != null }

    /**
     * Gives the URL of the next started activity when it is an ACTION_VIEW, that is, a page opened
     * in the browser, and null otherwise. Reading nextStartedActivity removes it from the shadow's
     * queue.
     */
    private fun browsed(game: GameActivity): String? =
        shadowOf(game).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    /** What the WebView hands its client when the page's link is clicked. */
    private fun click(link: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun shopDialogBuyLinkSubmitsTheChosenPack() {
        val game = signIn()
        sdk.pay.pay()
        sdk.pay.pay() // a second call while the first is in progress does nothing
        idleUntil { shopView(game) != null }
        val shop = shopView(game)!!
        // The shop page belongs to the first payment session, ps-1. The single
        // createPaymentSession counted at the end shows the second pay call was ignored.
        assertEquals("https://core.${GameActivity.BASE_URL}/payment-sessions/ps-1/window", shadowOf(shop).lastLoadedUrl)
        shop.webViewClient.shouldOverrideUrlLoading(shop, click("buy://gems_500/2?type=consumable"))
        idleUntil { reported("onPayError") }
        val order = server.orders().single()
        assertEquals("ps-1", order["sessionId"].asString)
        assertEquals(2, order["packId"].asInt)
        // The order came from the in-app dialog under the Google publish type, so it is not
        // standalone, unlike the order in the standalone test.
        assertFalse(order["isStandalone"].asBoolean)
        assertTrue(GameActivity.reports.toString(), reported("onPayError 404")) // Google Play knows no such sku
        assertEquals(1, server.count("createPaymentSession"))
    }

    @Test
    fun payNeedsASessionAndAConnection() {
        // Only launches, with no signIn, so the first pay call comes before the game session and
        // must not create a payment session.
        TestSdk.launch()
        sdk.pay.pay() // before the game session
        idleUntil { reported("onServerChanged") && sdk.pay.billingClient?.isReady == true }
        assertEquals(0, server.count("createPaymentSession"))
        // With the server stopped the pay call cannot reach it. The finally block starts the
        // server again whether or not the wait succeeds.
        server.stop()
        try {
            sdk.pay.pay("gems_100")
            idleUntil { reported("onPayError") }
        } finally {
            server.start()
        }
        assertTrue(GameActivity.reports.toString(), reported("onPayError 503 Internet connection required."))
        // The processing flag must be cleared after the error, or the next pay call would be
        // ignored like the second call in the shop test.
        assertFalse(sdk.pay.isProcessing)
    }

    @Test
    fun googlePurchaseIsConsumedReportedAndPinged() {
        signIn()
        BillingClient.Testing.addSkuDetails(skuDetails("gems_100", 990000, "USD"))
        // The next launchBillingFlow returns this purchase as paid.
        BillingClient.Testing.setNextPurchase(purchase("tok-1"))
        // The transit data travels with the payment session as transit.data.billing_data, next to
        // the sku.
        sdk.pay.pay("gems_100", BillingTransitData("player-7"))
        // Both pending sets being empty means the pingback and the consume have finished, not just
        // the report.
        idleUntil { reported("onPurchased") && PrefAnalytics.trans.isEmpty() && PrefAnalytics.purchasesToConsume.isEmpty() }
        val transit = server.paymentSessions().single()["body"].asJsonObject["transit"].asJsonObject
        assertEquals("gems_100", transit["sku"].asString)
        assertEquals("player-7", transit["data"].asJsonObject["billing_data"].asString)
        assertTrue(GameActivity.reports.toString(), reported("onPurchased gems_100 gems_100 purchased at"))
        val ping = server.pingbacks().single()
        // The flow's account id is the sku and the order id joined by a colon; the same order id,
        // 1000, is the pingback's transactionId.
        assertEquals("gems_100:1000", BillingClient.Testing.lastFlowAccountId())
        assertEquals(1000, ping["transactionId"].asLong)
        assertEquals("tok-1", ping["token"].asString)
        assertTrue(server.orders().single()["paid"].asBoolean)
        // No owned purchases are left, which shows the purchase was consumed.
        assertTrue(BillingClient.Testing.getOwnedPurchases().isEmpty())
        idleUntil { DevToDev.getRealPayments().isNotEmpty() } // the store's price of the purchase
        assertEquals("USD", DevToDev.getRealPayments().single().currencyCode)
        // unpaid: the store's cancel reaches the game
        sdk.pay.pay("gems_100")
        idleUntil { reported("onPayError") }
        assertTrue(GameActivity.reports.toString(), reported("onPayError 1 User was cancel the payment."))
    }

    @Test
    fun preOrderPageComesFirstAndContinueStartsThePurchase() {
        // The {base} placeholder in the configured URL is replaced by the base host, as the
        // startsWith check below shows with GameActivity.BASE_URL.
        val urls = JsonParser.parseString("""[{"locale":"en","url":"https://core.{base}/preorder"}]""")
        // Added to the server keys before signIn, so the SDK already has the page list when it
        // loads the keys.
        server.data().getAsJsonObject("keys").getAsJsonObject("fuck_gp").add("pre_order_popup_urls", urls)
        val game = signIn()
        BillingClient.Testing.addSkuDetails(skuDetails("gems_100", 990000, "USD"))
        sdk.pay.pay("gems_100")
        idleUntil { game.supportFragmentManager.findFragmentByTag("PrePay")?.view != null }
        val prePay = game.supportFragmentManager.findFragmentByTag("PrePay") as ContentDialog
        // The pre-order page gets the order id 1000 as its first query parameter, followed by more
        // parameters.
        assertTrue(prePay.url, prePay.url.startsWith("https://core.${GameActivity.BASE_URL}/preorder?orderId=1000&"))
        assertNull(BillingClient.Testing.lastFlowAccountId()) // the purchase waits for Continue
        prePay.requireView().findViewById<Button>(R.id.btContinue).performClick()
        idleUntil { reported("onPayError") }
        // No purchase is queued, so after Continue the store returns code 1, the code the Google
        // test reports as the user's cancel.
        assertTrue(GameActivity.reports.toString(), reported("onPayError 1 "))
    }

    @Test
    fun storeErrorOpensThePayErrorPage() {
        val game = signIn()
        BillingClient.Testing.addSkuDetails(skuDetails("gems_100", 990000, "USD"))
        // Makes the next launchBillingFlow fail with response code 6.
        BillingClient.Testing.failNext("launchBillingFlow", 6)
        sdk.pay.pay("gems_100")
        idleUntil { reported("onPayError") }
        assertTrue(GameActivity.reports.toString(), reported("onPayError 6 Store error 6"))
        // The store's code is passed to the error page as error_code, so code 6 yields
        // error_code=6 as well as the report "Store error 6".
        val page = browsed(game)!!
        assertTrue(page, page.startsWith("https://core.${GameActivity.BASE_URL}/pay/error?error_code=6&"))
    }

    @Test
    fun googlePurchaseStopsWithoutPackOrSkuDetails() {
        signIn()
        sdk.pay.pay("gems_404") // the server selects no pack
        // Without a pack the flow stops with a session but no order and no report, so the wait is
        // on the processing flag going false.
        idleUntil { server.count("createPaymentSession") == 1 && !sdk.pay.isProcessing }
        assertTrue(server.orders().isEmpty())
        sdk.pay.pay("gems_100") // Google Play returns an empty list
        idleUntil { reported("onPayError") }
        assertTrue(GameActivity.reports.toString(), reported("onPayError 404"))
        BillingClient.Testing.failNext("querySkuDetailsAsync", 2) // no list at all
        sdk.pay.pay("gems_100")
        // The failed sku query still follows a second order, then ends without another onPayError;
        // that is why only the earlier 404 is counted.
        idleUntil { server.orders().size == 2 }
        idleUntil { !sdk.pay.isProcessingTransaction }
        assertEquals(1, GameActivity.reports.count { it.startsWith("onPayError") })
    }

    @Test
    fun failedConsumeAndPingKeepTheirPendingEntries() {
        signIn()
        BillingClient.Testing.addSkuDetails(skuDetails("gems_100", 990000, "USD"))
        BillingClient.Testing.setNextPurchase(purchase("tok-2"))
        BillingClient.Testing.failNext("consumeAsync", 6)
        // The consume fails with code 6 and the pingback with HTTP 500, so both pending entries
        // must survive.
        server.failNext("billingPingback", 500, 500)
        sdk.pay.pay("gems_100")
        idleUntil { reported("onPurchased") && server.count("billingPingback") == 1 }
        idleUntil { FirebaseAnalytics.loggedEvents.any { it.name == "billing_ping_purchase_error" } }
        // A pending transaction is stored as token, "!++!", transaction id. It stays until a
        // pingback succeeds, and the token stays in purchasesToConsume until a consume succeeds.
        assertEquals(setOf("tok-2!++!1000"), PrefAnalytics.trans.toSet())
        assertEquals(setOf("tok-2"), PrefAnalytics.purchasesToConsume.toSet())
    }

    @Test
    fun huaweiPurchaseStartsWithTheOrderAndCompletesOnResultZero() {
        val game = signIn(PublishType.HUAWEI)
        sdk.pay.pay("gems_100")
        idleUntil { shadowOf(game).peekNextStartedActivityForResult() != null }
        val started = shadowOf(game).nextStartedActivityForResult
        // A Huawei purchase starts an activity for result with request code 6666, carrying the
        // order id 1000 as the developer payload and the sku as the product id.
        assertEquals(6666, started.requestCode)
        assertEquals("1000", started.intent.getStringExtra(Iap.Testing.EXTRA_DEVELOPER_PAYLOAD))
        assertEquals("gems_100", started.intent.getStringExtra(Iap.Testing.EXTRA_PRODUCT_ID))
        val paid = """{"productId":"gems_100","purchaseToken":"hw-1","orderId":"HW.1"}"""
        // Result code 0 with purchase data is the paid case. It is handed in through
        // sdk.activityResult, as the game forwards activity results.
        sdk.activityResult(6666, Activity.RESULT_OK, Iap.Testing.purchaseResult(0, paid))
        idleUntil { server.pingbacks().isNotEmpty() && PrefAnalytics.trans.isEmpty() }
        assertTrue(GameActivity.reports.toString(), reported("onPurchased gems_100 gems_100 purchased at"))
        assertEquals("hw-1", server.pingbacks().single()["token"].asString)
        // The pingback names the platform; for this publish type it is huawei.
        assertEquals("huawei", server.pingbacks().single()["platform"].asString)
        assertTrue(Iap.Testing.getOwnedPurchases().isEmpty())
    }

    @Test
    fun huaweiResultCodesReportTheirErrors() {
        signIn(PublishType.HUAWEI)
        val owned = """{"productId":"gems_100","purchaseToken":"hw-2"}"""
        Iap.Testing.addOwnedPurchase(owned, "")
        // One owned entry is not JSON, so handling the failed result also runs into an entry it
        // cannot read.
        Iap.Testing.addOwnedPurchase("not json", "")
        // Results are handled without idling, so the assertion can follow the call directly.
        sdk.activityResult(6666, Activity.RESULT_OK, Iap.Testing.purchaseResult(-1, null))
        assertEquals(2, GameActivity.reports.count { it.startsWith("onPayError -1 ") }) // failed order, unreadable owned entry
        Iap.Testing.reset()
        Iap.Testing.addOwnedPurchase(owned, "")
        // With 60051 the SDK reports the product as owned and consumes the owned purchase.
        sdk.activityResult(6666, Activity.RESULT_OK, Iap.Testing.purchaseResult(60051, owned))
        assertTrue(reported("onPayError 60051 HUAWEI product owned"))
        assertTrue(Iap.Testing.getOwnedPurchases().isEmpty()) // consumed
        // Results with RESULT_CANCELED still carry their own codes, and each code maps to its own
        // message.
        sdk.activityResult(6666, Activity.RESULT_CANCELED, Iap.Testing.purchaseResult(60000, null))
        assertTrue(reported("onPayError 60000 HUAWEI payment was cancelled by user"))
        sdk.activityResult(6666, Activity.RESULT_CANCELED, Iap.Testing.purchaseResult(60020, null))
        assertTrue(reported("onPayError 60020 HUAWEI order unknown result"))
        assertFalse(reported("onPurchased"))
    }

    @Test
    fun standaloneShopOpensInTheBrowserAndATransactionCompletesAtOnce() {
        val game = signIn(PublishType.STANDALONE)
        // Under the standalone type the shop opens in the browser, and the payment is not kept in
        // progress.
        sdk.pay.pay("gems_100")
        idleUntil { shadowOf(game).peekNextStartedActivity() != null }
        assertFalse(sdk.pay.isProcessing)
        assertEquals("https://core.${GameActivity.BASE_URL}/payment-sessions/ps-1/window", browsed(game))
        assertNull(game.supportFragmentManager.findFragmentByTag("Pay"))
        // Completes a transaction directly from sku, pack id, type and session id. Its report has
        // null as the second field, where a store purchase reports the sku.
        sdk.pay.initBillingTransaction("gems_100", 1, "consumable", "ps-1")
        idleUntil { reported("onPurchased") }
        assertTrue(reported("onPurchased gems_100 null"))
        assertTrue(server.orders().single()["isStandalone"].asBoolean)
    }

    @Test
    fun startRestoresOwnedPurchasesEachWithItsOwnOrderPingsStoredOnesAndRefreshesPrices() {
        // Before launch there are two owned purchases naming orders 1000 and 1001, EUR prices for
        // gems_100, and a pending transaction tok-h with id 1234.
        BillingClient.Testing.addOwnedPurchase(purchase("tok-r", account = "gems_100:1000"))
        BillingClient.Testing.addOwnedPurchase(purchase("tok-s", account = "gems_100:1001"))
        BillingClient.Testing.addSkuDetails(skuDetails("gems_100", 1990000, "EUR"))
        PrefAnalytics.trans.add("tok-h!++!1234")
        TestSdk.launch()
        // Startup pings all three, empties the pending set, and rewrites payablePacks with the
        // store's EUR price.
        idleUntil { server.pingbacks().size == 3 && PrefAnalytics.trans.isEmpty() && PrefGame.payablePacks?.contains("EUR") == true }
        // Each owned purchase is pinged with the order id from its own account id; the stored
        // entry keeps its 1234.
        assertEquals(setOf("tok-r" to 1000L, "tok-s" to 1001L, "tok-h" to 1234L), server.pingbacks().map { it["token"].asString to it["transactionId"].asLong }.toSet())
        assertTrue(reported("onPurchased gems_100 gems_100 purchased at"))
        assertTrue(BillingClient.Testing.getOwnedPurchases().isEmpty())
        val packs = JsonParser.parseString(PrefGame.payablePacks).asJsonArray.map { it.asJsonObject }
        // 1990000 micros give the first pack an amount of 1.99, while the second pack's currency
        // stays USD.
        assertEquals(1.99, packs[0]["price"].asJsonObject["amount"].asDouble, 0.0)
        assertEquals("USD", packs[1]["price"].asJsonObject["currency"].asString)
    }
}
