/*
 * Sets the owner's billing isProcessing flag back to false when invoked.
 */
package tortafen.octomobsdk.features.billing

class ResetPendingAction(private val owner: BillingPurchaseContext) : () -> Unit {
    override fun invoke() {
        owner.pay.isProcessing = false
    }
}
