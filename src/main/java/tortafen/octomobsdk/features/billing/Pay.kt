/*
 * Runs in-app payments for the SDK through Google Play Billing or Huawei IAP, chosen by
 * PrefGame.publishType. pay() checks the session, billing readiness and the busy flag, then checks
 * connectivity and either shows a pay dialog or asks the backend to start a purchase. Google
 * results arrive in purchasesListener and Huawei results in activityResult, and both are consumed
 * and handed to completePurchase. completePurchase records the token, pings the backend, notifies
 * the callback and clears the busy flags, while onErrorProcess reports failures and clears the
 * same flags. registerBilling must run first, because activity is lateinit and billingClient stays
 * null until then.
 */
package tortafen.octomobsdk.features.billing

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.billing.BillingConnectionListener
import app.billing.ConsumeResultListener
import app.billing.HuaweiInAppPurchaseData
import app.billing.OwnedPurchasesListener
import app.billing.PayFailureListener
import app.billing.PayTransactionLambda
import app.billing.PurchaseSkuLambda
import app.billing.QuerySkuDetails
import app.billing.consumeHuawei
import app.publish2.PayDialog
import app.session2.DialogUtils
import app.session2.DialogUtils.browse
import app.session2.InternetChecker
import app.session2.SessionChecksKt.hasActiveSession
import api.MessageException
import network.billing.PurchaseVerifyRequest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import network.TortaFenApi
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType
import tortafen.sdk.util.thenApi

private const val TAG = "TortaFen.Pay"

/**
 * The callback may be null, and every call on it uses a safe call, so a null callback only
 * silences purchase and error notifications.
 */
class Pay(private val callback: TortaFen.TortaFenCallBack?) {

    /**
     * Only registerBilling assigns this, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var activity: FragmentActivity
    /**
     * Blocks a second pay() while one is running; completePurchase and onErrorProcess both reset
     * it, along with isProcessingTransaction.
     */
    internal var isProcessing = false
    internal var isProcessingTransaction = false
    internal var billingClient: BillingClient? = null
    /**
     * Set by requestInAppSkus or from a Google purchase's account id, and read by completePurchase
     * to pair the backend transaction with a purchase token.
     */
    var currentTransactionId: Long? = null
    internal var onReady: (() -> Unit)? = null

    /**
     * Joins a purchase token and a transaction id in PrefAnalytics.trans, for example "tok!++!42".
     */
    internal val TRANS_DELIMITER = "!++!"

    private val purchasesListener = PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>? ->
        Log.d(
            TAG,
            "Purchases was updated with result ${billingResult.debugMessage} ${
                purchases?.joinToString(";") { it.skus.first() }
            }"
        )
        // Only an OK code with a non-null list counts as success; each purchase is consumed first
        // and then completed.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            purchases.forEach { purchase ->
                consume(purchase.purchaseToken, purchase)
                completePurchase(purchase)
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel is reported to the callback but sends no google_billing_error event
            // and opens no fallback page.
            onErrorProcess(
                billingResult.responseCode,
                MessageException("User was cancel the payment.")
            )
        } else {
            onErrorProcess(
                billingResult.responseCode,
                MessageException(billingResult.debugMessage)
            )
            sendAnalyticEvent(
                "google_billing_error",
                mapOf(
                    "data" to billingResult,
                    "code" to billingResult.responseCode,
                    "purchases" to purchases?.joinToString(";")
                )
            )
            // The fallback page opens only when a non-blank URL is configured.
            if (!PrefSupport.payErrorFallbackUrl.isNullOrBlank()) {
                var url = PrefSupport.payErrorFallbackUrl
                // Only the debug message is URI-encoded; the other values are appended as they
                // are, for example "?error_code=6&error_message=...".
                url += "?error_code=${billingResult.responseCode}&error_message=${Uri.encode(billingResult.debugMessage)}&user_id=${PrefUser.internalClientId}&bundle=${PrefGame.gameBundle}&locale=${PrefGame.currentLang}"
                activity.browse(
                    url!!,
                    true
                )
            }
        }
    }

    /**
     * Returns false only when a client exists, is not ready, and the publish type is GOOGLE. A
     * null client makes the comparison false, so the method returns true, as it does for every
     * non-Google publish type.
     */
    internal fun checkBilling(): Boolean {
        return if (billingClient?.isReady == false && PrefGame.publishType == PublishType.GOOGLE) {
            Log.e(TAG, "Google billing not ready. Check your GP account")
            false
        } else true
    }

    private fun consume(purchaseToken: String, purchase: Purchase) {
        // The token is stored once, even when billing is not ready and nothing is consumed.
        if (!PrefAnalytics.purchasesToConsume.contains(purchaseToken)) {
            PrefAnalytics.purchasesToConsume.add(purchaseToken)
        }
        if (checkBilling()) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            billingClient?.consumeAsync(consumeParams, ConsumeResultListener(purchaseToken, purchase))
            // The SKU query runs in GlobalScope alongside consumption and is never awaited.
            GlobalScope.async {
                QuerySkuDetails(this@Pay, purchase).querySkus()
            }
        }
    }

    private fun completePurchase(purchase: Purchase) {
        // the transaction id is the last ":"-separated part of the obfuscated account id; each
        // purchase that carries one (restored ones too) is completed with its own order id
        purchase.accountIdentifiers?.obfuscatedAccountId?.split(":")?.last()?.toLongOrNull()?.let { currentTransactionId = it }
        // When the account id is missing or its last part is not a number, currentTransactionId
        // keeps its earlier value. Only the first SKU is reported, and skus.first() throws on an
        // empty list.
        val purchaseIdentifier = purchase.skus.first()
        val transaction = Transaction().mapTransaction(purchase)
        completePurchase(purchaseIdentifier, transaction)
    }

    internal fun createBillingConnection() {
        // Does nothing while billingClient is null; the listener receives this Pay instance.
        billingClient?.startConnection(BillingConnectionListener(this))
    }

    internal fun initBillingTransaction(sku: String, packId: Int, type: String, sessionId: String) {
        if (isProcessingTransaction) {
            Log.e(TAG, "Billing transaction process already started. Please, wait until complete.")
        } else {
            // If no PayDialog is shown under the tag "Pay", fragment is null and no loading state
            // is shown.
            val fragment = activity.supportFragmentManager?.findFragmentByTag("Pay") as? PayDialog
            fragment?.setLoading(true)
            // The lambda gets the dialog, so it can update the dialog once the transaction request
            // returns.
            TortaFenApi(
                "https://core.",
                PayTransactionLambda(this, packId, sessionId, sku, type, fragment)
            )
        }
    }

    /**
     * The activity's onActivityResult must forward its results here; any other request code is
     * ignored.
     */
    internal fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // request code of the Huawei purchase flow
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("Huawei onActivityResult", "data is null")
            } else {
                val payResultInfo = Iap.getIapClient(activity)
                    .parsePurchaseResultInfoFromIntent(data)
                when (payResultInfo.returnCode) {
                    // order succeeded
                    0 -> {
                        // Here the purchase is consumed before parsing, with no try/catch. If
                        // productId is null, the purchase is consumed but never completed.
                        consumeHuawei(payResultInfo.inAppPurchaseData)
                        val purchase = Gson().fromJson(payResultInfo.inAppPurchaseData, HuaweiInAppPurchaseData::class.java)
                        purchase.productId?.also {
                            completePurchase(it, Transaction().mapTransaction(purchase))
                        }
                    }
                    // order failed, look up owned purchases
                    -1 -> {
                        Log.e(TAG, "HUAWEI payment failed ${payResultInfo.returnCode}")
                        onErrorProcess(
                            payResultInfo.returnCode,
                            MessageException("HUAWEI payment failed")
                        )
                        // After reporting the failure, it queries owned purchases; results go to
                        // OwnedPurchasesListener and failures go to PayFailureListener.
                        val ownedPurchasesReq = OwnedPurchasesReq()
                        ownedPurchasesReq.priceType = 1
                        val task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq)
                        task.addOnSuccessListener(OwnedPurchasesListener(this))
                            .addOnFailureListener(PayFailureListener(this))
                    }
                    // product already owned
                    60051 -> {
                        Log.e(TAG, "HUAWEI product owned ${payResultInfo.returnCode}")
                        onErrorProcess(
                            payResultInfo.returnCode,
                            MessageException("HUAWEI product owned")
                        )
                        // Unlike the success branch, a consume failure for an owned product is
                        // printed and swallowed, so the error already reported still stands.
                        try {
                            consumeHuawei(payResultInfo.inAppPurchaseData)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // cancelled by user
                    60000 -> {
                        Log.e(TAG, "HUAWEI payment was cancelled by user ${payResultInfo.returnCode}")
                        onErrorProcess(
                            payResultInfo.returnCode,
                            MessageException("HUAWEI payment was cancelled by user")
                        )
                    }
                    else -> {
                        Log.e(TAG, "HUAWEI order unknown result ${payResultInfo.returnCode}")
                        onErrorProcess(
                            payResultInfo.returnCode,
                            MessageException("HUAWEI order unknown result")
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the client with purchasesListener, so every Google purchase update goes through that
     * listener, and then connects at once.
     */
    internal fun registerBilling(activity: FragmentActivity) {
        this.activity = activity
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesListener)
            .enablePendingPurchases()
            .build()
        createBillingConnection()
    }

    internal fun pingPurchase(purchaseToken: String?, tid: Long) {
        // For any other publish type the call does nothing and reports nothing.
        if (PrefGame.publishType == PublishType.GOOGLE || PrefGame.publishType == PublishType.HUAWEI)
            if (purchaseToken != null) {
                TortaFenApi(
                    "https://core.",
                    { api: TortaFenApi ->
                        val context = PurchaseTokenContext(this, purchaseToken, tid)
                        // The success continuation and the error handler share one
                        // PurchaseTokenContext, so both see the same token and transaction id.
                        api.billingPingback(
                                PrefGame.storeName,
                                PurchaseVerifyRequest(tid, purchaseToken),
                                PrefGame.gameBundle
                            ).thenApi(
                            { PurchasePingOkContinuation(context).run() },
                            PurchasePingErrorHandler(context))

                    })

            } else {
                Log.e(TAG, "Can not verify payment without purchase token")
                sendAnalyticEvent(
                    "billing_ping_purchase_error",
                    "Can not verify payment without purchase token"
                )
            }
    }

    internal fun unRegister() {
        // The client object stays, so on Google checkBilling then returns false as long as the
        // client is not ready.
        billingClient?.endConnection()
    }

    /**
     * Returning true only means the query started, not that anything was restored.
     */
    internal fun restore(): Boolean {
        if (!checkBilling())
            return false
        // Restored purchases go through the same consume-then-complete path as new ones, with one
        // analytics event when the list is non-empty.
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, list ->
            list.forEach { purchase ->
                consume(purchase.purchaseToken, purchase)
                completePurchase(purchase)
            }
            if (list.isNotEmpty())
                sendAnalyticEvent("billing_restored_products", mapOf(
                    "products" to list
                ))
        }
        return true
    }

    /**
     * If billing is not ready, it returns silently without calling res.
     */
    internal fun subscribe(skuId: String, res: ((BillingResult?) -> Unit)? = null) {
        if (!checkBilling())
            return
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(skuId))
            .setType(BillingClient.SkuType.SUBS)

        GlobalScope.async {
            // res is called once for each returned SkuDetails with that launch's result, or with
            // null if billingClient became null.
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                skuDetailsList?.forEach {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(it)
                        .build()
                    res?.invoke(billingClient?.launchBillingFlow(activity, flowParams))
                }
            }
        }
    }

    internal fun requestInAppSkus(
        sku: String,
        transactionId: Long,
        payType: String?,
        onResult: ((Any?) -> Unit)? = null
    ) {
        // On failure only isProcessingTransaction is reset, and onResult is never called.
        if (!checkBilling()) {
            isProcessingTransaction = false
        } else {
            // Storing the id here lets completePurchase ping the backend with it when the purchase
            // arrives.
            currentTransactionId = transactionId
            isProcessing = false
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(sku))
                .setType(BillingClient.SkuType.INAPP)

            GlobalScope.async {
                PurchaseSkuLambda(
                    this@Pay,
                    params,
                    sku,
                    transactionId,
                    onResult
                )()
            }
        }
    }

    internal fun completePurchase(productId: String, transaction: Transaction?) {
        // The record is added even when a value is missing, for example "null!++!null".
        PrefAnalytics.trans.add("${transaction?.purchaseToken}$TRANS_DELIMITER$currentTransactionId")
        // The backend ping happens only when a transaction id is known, but the callback and
        // analytics below run in every case.
        currentTransactionId?.let {
            pingPurchase(transaction?.purchaseToken, it)
        }
        callback?.onPurchased(productId, transaction)
        isProcessing = false
        isProcessingTransaction = false
        sendAnalyticEvent("billing_purchase", transaction)
    }

    /**
     * Every error path here ends with both flags cleared, so a new payment can start.
     */
    internal fun onErrorProcess(errorCode: Int, error: Throwable) {
        Log.e(TAG, errorCode.toString())
        error.printStackTrace()
        callback?.onPayError(errorCode, error)
        isProcessing = false
        isProcessingTransaction = false
        sendAnalyticEvent("billing_error", "errorCode=$errorCode ${error.message}")
    }

    /**
     * Starts a payment; requires an active session.
     * */
    fun pay(
        sku: String? = null,
        transit: BillingTransitData? = null
    ) {
        // Returns without calling the callback; only the log explains the refusal.
        if (!hasActiveSession()) {
            Log.e(TAG, "Sdk isn't ready yet. Please wait for UserId callback")
            return
        }
        if (!checkBilling()) {
            return
        } else if (isProcessing) {
            Log.e(TAG, "Billing process already started. Please, wait until complete.")
            return
        }
        // The flag is set before the asynchronous internet check, so calls made while the check
        // runs are rejected.
        isProcessing = true
        sendAnalyticEvent("billing_init_payment", mapOf("sku" to sku, "transit" to transit))
        InternetChecker {
            if (it) {
                // With no SKU the dialog lets the user choose, and dismissing it clears
                // isProcessing. A chosen pack goes through initBillingTransaction.
                if (sku == null) {
                    DialogUtils.showPayDialog(activity, transit, null, {
                        isProcessing = false
                    }, this::initBillingTransaction)
                } else if (PrefGame.publishType == PublishType.STANDALONE) {
                    DialogUtils.showPayDialog(activity, transit, sku,  {
                        isProcessing = false
                    }, this::initBillingTransaction)
                } else {
                    TortaFenApi(
                        "https://core.",
                        BillingRequestLambda(BillingPurchaseContext(this, sku, transit))
                    )
                }

            } else {
                isProcessing = false
                Log.w(TAG, "Internet connection required")
                // This path calls the callback directly instead of onErrorProcess, so
                // isProcessingTransaction is left as it is and no billing_error event is sent.
                callback?.onPayError(
                    503,
                    MessageException("Internet connection required.")
                )
                sendAnalyticEvent("billing_no_internet")
            }
        }
    }

}
