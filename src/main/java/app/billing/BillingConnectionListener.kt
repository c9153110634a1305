/*
 * Updates the shared Pay object from the Play Billing client's connection callbacks. On successful
 * setup it runs the optional onReady callback, clears both processing flags and calls restore. On
 * failed setup it clears only the transaction flag and reports the code. On disconnect it reports
 * -1.
 */
package app.billing

import android.os.Handler
import api.MessageException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import tortafen.octomobsdk.features.billing.Pay

class BillingConnectionListener(private val pay: Pay) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            pay.onReady?.let { it() }
            pay.isProcessing = false
            pay.isProcessingTransaction = false
            pay.restore()
        }
        else {
            pay.isProcessingTransaction = false
            pay.onErrorProcess(billingResult.responseCode, MessageException(billingResult.debugMessage))
        }
    }

    override fun onBillingServiceDisconnected() {
        pay.onErrorProcess(-1, MessageException("onBillingServiceDisconnected"))
        // Handler() binds to the calling thread's Looper. Each disconnect schedules its own call
        // to createBillingConnection 15 seconds later.
        Handler().postDelayed({
            pay.createBillingConnection()
        }, 15000)
    }
}
