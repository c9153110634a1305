/*
 * Takes a successful consume task's result, casts it to ConsumeOwnedPurchaseResult and does
 * nothing further.
 */
package app.billing

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult

internal class ConsumeSuccessListener<TResult> : OnSuccessListener<TResult> {

    override fun onSuccess(result: TResult) {
        val consumeOwnedPurchaseResult = result as ConsumeOwnedPurchaseResult

    }

    companion object {

        /**
         * One stateless instance is shared across consume calls.
         */
        val instance = ConsumeSuccessListener<ConsumeOwnedPurchaseResult>()
    }

}
