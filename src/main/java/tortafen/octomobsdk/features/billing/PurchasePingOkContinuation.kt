package tortafen.octomobsdk.features.billing

import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.shared.PrefAnalytics

/**
 * Runs after a purchase ping succeeds: drops the pending transaction record and reports success.
 */
internal class PurchasePingOkContinuation(private val outer: PurchaseTokenContext) {
    fun run() {
        // The key must match how the pending entry was stored: token, delimiter, then the
        // transaction id.
        PrefAnalytics.trans
            .remove(outer.purchaseToken + outer.pay.TRANS_DELIMITER + outer.transactionId)

        sendAnalyticEvent(
            "billing_ping_purchase_ok",
            mapOf("purchase_token" to outer.purchaseToken)
        )
    }
}
