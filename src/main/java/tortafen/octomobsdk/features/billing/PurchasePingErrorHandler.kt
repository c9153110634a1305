/*
 * Reports a failed purchase ping to analytics, sending the context's purchase token and the error
 * as its code, a dash and its message.
 */
package tortafen.octomobsdk.features.billing

import api.ApiException
import tortafen.octomobsdk.events.sendAnalyticEvent

internal class PurchasePingErrorHandler(private val outer: PurchaseTokenContext) :
    (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        sendAnalyticEvent(
            "billing_ping_purchase_error",
            mapOf(
                "purchase_token" to outer.purchaseToken,
                "error" to "${error.code} - ${error.message}"
            )
        )
    }
}
