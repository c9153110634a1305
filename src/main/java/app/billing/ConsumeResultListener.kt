/*
 * Handles the result of consuming one Google Play purchase and reports it as an analytics event.
 * prefKey names this purchase's entry in PrefAnalytics.purchasesToConsume. OK and ITEM_NOT_OWNED
 * remove that entry. Any other code leaves it in place and adds the debug message and response
 * code to the event. Every event carries the returned token and the purchase's original JSON,
 * which is null when purchase is null.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.shared.PrefAnalytics

class ConsumeResultListener(private val prefKey: String, private val purchase: Purchase?) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
        var eventName = ""
        var params: Map<String, Any?>
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                PrefAnalytics.purchasesToConsume.remove(prefKey)
                eventName = "google_billing_consume_ok"
                params = mapOf( "purchase" to purchase?.originalJson,
                    "out_token" to outToken)
            }
            // ITEM_NOT_OWNED also drops the pending entry, since retrying would fail the same
            // way; only other codes keep it for a later attempt.
            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                PrefAnalytics.purchasesToConsume.remove(prefKey)
                eventName = "google_billing_consume_ITEM_NOT_OWNED"
                params = mapOf( "purchase" to purchase?.originalJson,
                    "out_token" to outToken)
            }
            else->{
                // Only this branch adds error fields, so failed consumptions are the ones with an
                // error_code in their analytics data.
                params = mapOf(   "purchase" to purchase?.originalJson,
                    "out_token" to outToken,
                    "error" to billingResult.debugMessage,
                    "error_code" to billingResult.responseCode )
                eventName = "google_billing_consume_error"
            }
        }
        // Exactly one event is sent per callback, after the when has set both the name and the
        // params.
        sendAnalyticEvent(eventName, params)
    }
}
