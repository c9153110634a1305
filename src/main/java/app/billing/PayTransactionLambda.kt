/*
 * Works as a function over TortaFenApi that registers a server transaction for one pack, then
 * passes the returned order id to the purchase path of the current publish type. Before the
 * request it marks Pay as processing a transaction. Google either shows a pre-order web dialog
 * whose confirmation calls requestInAppSkus, or calls requestInAppSkus at once. Huawei stores the
 * order id and opens a purchase intent through the IAP client. Every other type stores the id and
 * calls completePurchase directly. The error path clears both processing flags and stops the
 * loading indicator. Both outcomes send an analytics event with the sku, pack id, type and
 * session.
 */
package app.billing

import androidx.fragment.app.FragmentTransaction
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import network.TortaFenApi
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType
import network.billing.PaymentApiRequest
import network.billing.PurchaseRecord
import app.publish2.PayDialog
import app.session2.ConfirmAction
import tortafen.sdk.util.thenApi
import app.view.ContentDialog

/**
 * Submits a transaction for the pack and starts the purchase flow that fits the publish type.
 */
class PayTransactionLambda(
    private val pay: Pay,
    private val packId: Int,
    private val sessionId: String,
    private val sku: String,
    private val payType: String,
    private val progressCallback: PayDialog?
) : (TortaFenApi) -> Unit {
    override fun invoke(api: TortaFenApi) {
        pay.isProcessingTransaction = true
        // The second PaymentApiRequest argument is true only when the publish type is STANDALONE.
        api.submitTransaction(
            PaymentApiRequest(
                packId,
                PrefGame.publishType == PublishType.STANDALONE
            ), sessionId
        ).thenApi({ data: PurchaseRecord ->
            data.orderId?.let { reference ->
                val orderId = reference.toLong()
                // The order id arrives as a string and has been parsed with toLong, which throws
                // on non-numeric text. A null order id skips this whole block.
                if (PrefGame.publishType == PublishType.GOOGLE) {
                    // A pre-order page configured for the current language is shown before the purchase
                    val preOrderUrl = PrefSupport.preOrderPopupUrls.find { it.startsWith(PrefGame.currentLang, true) }
                    // The first entry whose start matches the current language, ignoring case, is
                    // chosen, and the text after its last '|' is used as the page address. For
                    // example, "en|page" gives "page". An entry with no '|' is used whole.
                    val urlString = preOrderUrl?.split("|")?.last()
                    if (!urlString.isNullOrBlank()) {
                        val userId = PrefUser.internalClientId
                        val bundle = PrefGame.gameBundle
                        val lang = PrefGame.currentLang
                        val url =
                            "$urlString?orderId=$orderId&user_id=$userId&bundle=$bundle&locale=$lang&auth=${PrefSession.authToken}&auth=${PrefSession.authToken}"

                        val activity = pay.activity
                        // requestInAppSkus is deferred into this callback, and the callback is
                        // reached only through the dialog's ConfirmAction.
                        val callback = { status: Boolean -> pay.requestInAppSkus(sku, orderId, payType) }

                        try {
                            val dialog = ContentDialog().apply {
                                this.title = ""
                                this.url = url
                                this.callback = ConfirmAction(callback, this)
                                // A non-cancelable DialogFragment cannot be dismissed with back or
                                // an outside touch.
                                isCancelable = false
                            }
                            val transaction: FragmentTransaction? =
                                activity?.supportFragmentManager?.beginTransaction()
                            // A null activity or fragment manager means nothing is added or
                            // committed. commitAllowingStateLoss permits the commit after the
                            // activity has saved its state.
                            transaction?.add(dialog, "PrePay")
                            transaction?.commitAllowingStateLoss()
                        } catch (e: IllegalStateException) {

                        }
                    } else {
                        pay.requestInAppSkus(sku, orderId, payType)
                    }

                } else if (PrefGame.publishType == PublishType.HUAWEI) {
                    // The order id is both kept in currentTransactionId and sent as the developer
                    // payload string; for example, 12345 becomes "12345".
                    pay.currentTransactionId = orderId
                    val developerPayload = orderId.toString()
                    val productId = sku
                    val priceType = 0
                    val req = PurchaseIntentReq()
                    req.setProductId(productId)
                    req.setPriceType(priceType)
                    req.setDeveloperPayload(developerPayload)
                    val task: Task<PurchaseIntentResult> =
                        Iap.getIapClient(pay.activity).createPurchaseIntent(req)
                    // Each listener receives the same Pay instance, so the intent result reaches
                    // the same shared state.
                    task.addOnSuccessListener(PaySuccessListener(pay)).addOnFailureListener(
                        PurchaseFailureListener(pay))
                } else {
                    pay.currentTransactionId = orderId
                    pay.completePurchase(sku, null)
                }
                // The loading indicator is switched off here only when an order id was returned.
                progressCallback?.setLoading(false)
            }
            // Sent for every successful response, whether or not it carried an order id.
            sendAnalyticEvent(
                eventName = "billing_init_transaction_ok",
                data = mapOf(
                    "sku" to sku,
                    "packId" to packId,
                    "type" to payType,
                    "sessionId" to sessionId
                )
            )
        },
            { data ->

                pay.isProcessing = false
                // The error path clears isProcessing as well as isProcessingTransaction, which
                // success never touches here.
                pay.isProcessingTransaction = false
                progressCallback?.setLoading(false)
                sendAnalyticEvent(
                    eventName = "billing_init_transaction_error",
                    data = mapOf(
                        "error" to "${data.code} - ${data.message}",
                        "sku" to sku,
                        "packId" to packId,
                        "type" to payType,
                        "sessionId" to sessionId
                    )
                )

            }
        )
    }
}
