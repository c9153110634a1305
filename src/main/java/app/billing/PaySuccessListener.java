/*
 * Receives a successful Huawei purchase-intent result and starts the checkout UI it carries. It
 * launches the status resolution on the activity held by Pay, under request code 6666. A null
 * result, a null status or a status with no resolution leaves the listener doing nothing. A
 * failure to send the intent is reported back to Pay with code -1.
 */
package app.billing;

import android.content.IntentSender;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import tortafen.octomobsdk.features.billing.Pay;

public final class PaySuccessListener implements OnSuccessListener<PurchaseIntentResult> {

    public final Pay payment;

    public PaySuccessListener(Pay pay) {
        this.payment = pay;
    }

    @Override
    public void onSuccess(PurchaseIntentResult result) {
        // Start the resolution carried by the purchase intent result, if any.
        Status status = result != null ? result.getStatus() : null;
        // When the status is null the condition is false, so nothing is launched and Pay receives
        // no callback.
        if (status != null ? status.hasResolution() : false) {
            try {
                // Open the checkout screen returned.
                if (status != null) {
                    // The result comes back to the activity from Pay under code 6666, so that
                    // activity has to watch for that code.
                    status.startResolutionForResult(this.payment.getActivity$octomobsdk_release(), 6666);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // Sharing the -1 code means Pay gets launch failures through the same error path
                // as PayFailureListener.
                this.payment.onErrorProcess$octomobsdk_release(-1, e);
            }
        }
    }
}
