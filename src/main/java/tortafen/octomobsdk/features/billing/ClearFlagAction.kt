/*
 * Resets the owner's billing isProcessing flag to false when invoked.
 */
package tortafen.octomobsdk.features.billing

class ClearFlagAction(private val owner: BillingPurchaseContext) : () -> Unit {
    override fun invoke() {
        owner.pay.isProcessing = false
    }
}
