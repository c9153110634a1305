// Stand-in for Huawei IAP's IapClient: the purchase screen is an Intent the caller starts for a
// result (nothing answers it here; a test hands back Iap.Testing.purchaseResult(...), and without
// a return code the purchase counts as cancelled, 60000); owned purchases are the ones Iap.Testing
// holds. Its tasks have finished by the time they are returned.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    private static final int PAID = 0;
    private static final int CANCELLED = 60000;
    private static final int NOT_OWNED = 60052;

    IapClient() {
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent screen = new Intent(Iap.Testing.ACTION_PURCHASE)
                .putExtra(Iap.Testing.EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(Iap.Testing.EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(PAID, "OK", screen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int returnCode = data.getIntExtra(Iap.Testing.EXTRA_RETURN_CODE, CANCELLED);
        String inAppPurchaseData = data.getStringExtra(Iap.Testing.EXTRA_PURCHASE_DATA);
        if (returnCode == PAID && inAppPurchaseData != null) {
            // The purchase is stored without a signature. The real store signs purchase data.
            Iap.Testing.addOwnedPurchase(inAppPurchaseData, "");
        }
        return new PurchaseResultInfo(returnCode, inAppPurchaseData);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // The request's type is ignored. The real call returns only purchases of the requested
        // price type.
        return Task.succeeded(new OwnedPurchasesResult(Iap.Testing.getOwnedPurchases(), Iap.Testing.ownedSignatures()));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (Iap.Testing.consume(req.getPurchaseToken())) {
            return Task.succeeded(new ConsumeOwnedPurchaseResult());
        }
        return Task.failed(new IapApiException(new Status(NOT_OWNED, "Product not owned", null)));
    }
}
