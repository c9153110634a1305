/*
 * Consumes a Huawei in-app purchase by pulling the purchase token out of the purchase data JSON
 * and sending a consume request through the IAP client for the Pay's activity. Success goes to the
 * shared ConsumeSuccessListener. On failure, an IapApiException is logged with its status and code
 * and then handed to onErrorProcess, while any other exception only prints its stack trace.
 */
package app.billing

import android.util.Log
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import tortafen.octomobsdk.features.billing.Pay
import org.json.JSONException

internal fun Pay.consumeHuawei(inAppPurchaseData: String) {
    val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq()

    var purchaseToken: String = ""
    try {
        // A JSONException here is swallowed and the request is still sent.
        purchaseToken = InAppPurchaseData(inAppPurchaseData).purchaseToken
    } catch (e: JSONException) {
        // unparsable purchase data leaves the token empty
    }

    consumeOwnedPurchaseReq.purchaseToken = purchaseToken


    val task = Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq)
    task.addOnSuccessListener(ConsumeSuccessListener.instance).addOnFailureListener(object : OnFailureListener {
        override fun onFailure(e: Exception?) {
            if (e is IapApiException) {
                val status = e.status
                val returnCode = e.statusCode

                Log.e("Northwind.Pay", "HUAWEI payment consume FILED $status $returnCode")

                // The IAP status code becomes the error code reported to the Pay.
                onErrorProcess(returnCode, e)

            } else {
                e!!.printStackTrace()
            }

        }

    })
}
