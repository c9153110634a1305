/*
 * Receives the failure of a Huawei in-app purchase task and hands it to the Pay object that owns
 * the flow. A Huawei IAP exception is logged with its status and forwarded with its own status
 * code. Any other exception is printed and forwarded with -1. That way Pay always gets a code plus
 * the cause.
 */
package app.billing;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

import tortafen.octomobsdk.features.billing.Pay;

public final class PayFailureListener implements OnFailureListener {

    public final Pay payment;

    public PayFailureListener(Pay payment) {
        this.payment = payment;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Only IapApiException carries a Huawei status; the else branch covers every other failure
        // type.
        if (exception instanceof IapApiException) {
            Status status = ((IapApiException) exception).getStatus();
            int requestCode = ((IapApiException) exception).getStatusCode();
            Log.e("TortaFen.Pay", "HUAWEI payment obtain FILED " + status + " " + requestCode);
            this.payment.onErrorProcess$octomobsdk_release(requestCode, exception);
        } else {
            exception.printStackTrace();
            // -1 is the code for failures that carry no Huawei status; PaySuccessListener uses the
            // same code.
            this.payment.onErrorProcess$octomobsdk_release(-1, exception);
        }
    }
}
