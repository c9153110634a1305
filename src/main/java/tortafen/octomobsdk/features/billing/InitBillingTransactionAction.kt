/*
 * Adapts a four-argument callback to the owner's initBillingTransaction, passing SKU, pack id,
 * type and session id unchanged.
 */
package tortafen.octomobsdk.features.billing

class InitBillingTransactionAction(private val owner: BillingPurchaseContext) : (String, Int, String, String) -> Unit {
    override fun invoke(sku: String, packId: Int, type: String, sessionId: String) {
        owner.pay.initBillingTransaction(sku, packId, type, sessionId)
    }
}
