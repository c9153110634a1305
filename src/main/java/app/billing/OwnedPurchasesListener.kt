/*
 * Handles a successful owned-purchases query by walking the purchase data list, reading each
 * signature at the same index. Each entry is parsed into InAppPurchaseData. A parse failure prints
 * its trace and is reported to the Pay as code -1, and the loop then moves on to the next entry.
 */
package app.billing

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import tortafen.octomobsdk.features.billing.Pay
import org.json.JSONException

internal class OwnedPurchasesListener<TResult> constructor(val pay: Pay) : OnSuccessListener<TResult> {

    override fun onSuccess(result: TResult) {

        val ownerPurchaseResult = result as OwnedPurchasesResult?

        if (ownerPurchaseResult == null || ownerPurchaseResult.inAppPurchaseDataList == null) {
            // A null result or a null data list ends handling with nothing reported.
            return
        }
        for (i in 0 until ownerPurchaseResult.inAppPurchaseDataList.size) {
            val inAppPurchaseDataStr = ownerPurchaseResult.inAppPurchaseDataList[i]
            // Indexed in step with the data list, so the signature list must be at least as long.
            val signature = ownerPurchaseResult.inAppSignature[i]

            try {
                val inAppPurchaseData = InAppPurchaseData(inAppPurchaseDataStr)
                inAppPurchaseData.purchaseState
            } catch (e: JSONException) {
                e.printStackTrace()
                pay.onErrorProcess(-1, e)
            }

        }
    }
}
