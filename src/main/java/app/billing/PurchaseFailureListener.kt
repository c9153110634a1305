/*
 * Turns a failed purchase task into a Pay error report, logging IapApiException details and
 * printing other exceptions' stack traces.
 */
package app.billing

import android.util.Log
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.support.api.client.Status
import tortafen.octomobsdk.features.billing.Pay

internal class PurchaseFailureListener(val pay: Pay) : OnFailureListener {

    override fun onFailure(e: Exception) {

        // Stays -1 unless the exception is an IapApiException carrying a status code.
        var returnCode = -1

        if (e is IapApiException) {
            val status: Status = e.status
            returnCode = e.statusCode

            Log.e("Northwind.Pay", "HUAWEI payment FILED $status $returnCode")

        } else {
            e.printStackTrace()
        }

        pay.onErrorProcess(returnCode, e)

    }

}
