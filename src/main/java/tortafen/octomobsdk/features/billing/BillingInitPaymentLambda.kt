/*
 * Starts a billing transaction on the context's pay object with the given arguments, then reports
 * the sku and transit to analytics.
 */
package tortafen.octomobsdk.features.billing

import tortafen.octomobsdk.events.sendAnalyticEvent

internal class BillingInitPaymentLambda(private val owner: BillingPurchaseContext) :
    (String, Int, String, String) -> Unit {
    override fun invoke(sku: String, packId: Int, type: String, sessionId: String) {
        owner.pay.initBillingTransaction(sku, packId, type, sessionId)

        sendAnalyticEvent(
            "billing_init_payment_store",
            mapOf("sku" to sku, "transit" to owner.transit)
        )
    }
}
