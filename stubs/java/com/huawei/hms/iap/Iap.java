// Stand-in for Huawei IAP's Iap entry point: there is no HMS Core here, so its IapClient answers
// as a store would for a user who pays for nothing (purchase screens come back cancelled, nothing
// is owned), unless a test's own call (Iap.Testing) says otherwise.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /**
     * What the store knows, shared by every client. Tests call reset() before each case.
     */
    public static final class Testing {
        /** Action of the purchase screen Intent that Status.startResolutionForResult starts. */
        public static final String ACTION_PURCHASE = "com.huawei.hms.iap.standin.PURCHASE";
        /** Extras of that Intent: what createPurchaseIntent was asked to buy. */
        public static final String EXTRA_PRODUCT_ID = "productId";
        public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
        /** Extras of the result Intent that parsePurchaseResultInfoFromIntent reads. */
        public static final String EXTRA_RETURN_CODE = "returnCode";
        public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";

        private static final List<String> ownedData = new ArrayList<>();
        private static final List<String> ownedSignatures = new ArrayList<>();

        private Testing() {
        }

        /**
         * The Intent a test hands back to onActivityResult for the purchase screen. Return code 0
         * means paid: the purchase in inAppPurchaseData (JSON with at least "productId" and
         * "purchaseToken") becomes owned until consumed.
         */
        public static Intent purchaseResult(int returnCode, String inAppPurchaseData) {
            return new Intent()
                    .putExtra(EXTRA_RETURN_CODE, returnCode)
                    .putExtra(EXTRA_PURCHASE_DATA, inAppPurchaseData);
        }

        /** A purchase bought earlier and not yet consumed: obtainOwnedPurchases returns it. */
        public static synchronized void addOwnedPurchase(String inAppPurchaseData, String signature) {
            ownedData.add(inAppPurchaseData);
            ownedSignatures.add(signature);
        }

        /** The purchase data owned now (consumed ones are gone). */
        public static synchronized List<String> getOwnedPurchases() {
            return new ArrayList<>(ownedData);
        }

        public static synchronized void reset() {
            ownedData.clear();
            ownedSignatures.clear();
        }

        static synchronized List<String> ownedSignatures() {
            return new ArrayList<>(ownedSignatures);
        }

        static synchronized boolean consume(String purchaseToken) {
            for (int i = 0; i < ownedData.size(); i++) {
                if (tokenOf(ownedData.get(i)).equals(purchaseToken)) {
                    ownedData.remove(i);
                    ownedSignatures.remove(i);
                    return true;
                }
            }
            return false;
        }

        private static String tokenOf(String inAppPurchaseData) {
            try {
                return new InAppPurchaseData(inAppPurchaseData).getPurchaseToken();
            } catch (JSONException e) {
                return "";
            }
        }
    }
}
