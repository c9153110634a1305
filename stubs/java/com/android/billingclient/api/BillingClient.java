// Stand-in for Google Play Billing's BillingClient: there is no Play Store here, so this client
// answers as a store would for a user who pays for nothing. Connecting succeeds, sku details come
// only from what a test registered, a purchase flow ends in USER_CANCELED and no purchase is owned,
// unless a test's own call (BillingClient.Testing) says otherwise. Listeners are called on the
// main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This build never throws. The real one refuses a missing listener or pending purchases
         * not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * What the store knows, shared by every client (the SDK builds its own). Tests call reset()
     * before each case.
     */
    public static final class Testing {
        private static final List<SkuDetails> skuDetails = new ArrayList<>();
        private static final List<Purchase> owned = new ArrayList<>();
        private static Purchase nextPurchase;
        private static final java.util.Map<String, Integer> failNext = new java.util.HashMap<>();
        private static String lastFlowAccountId;

        private Testing() {
        }

        /** Makes querySkuDetailsAsync know this sku. */
        public static synchronized void addSkuDetails(SkuDetails details) {
            skuDetails.add(details);
        }

        /** The next launchBillingFlow reports OK with this purchase, which then is owned. Once. */
        public static synchronized void setNextPurchase(Purchase purchase) {
            nextPurchase = purchase;
        }

        /** A purchase bought earlier and not yet consumed: queryPurchasesAsync returns it. */
        public static synchronized void addOwnedPurchase(Purchase purchase) {
            owned.add(purchase);
        }

        /** The purchases owned now (consumed ones are gone). */
        public static synchronized List<Purchase> getOwnedPurchases() {
            return new ArrayList<>(owned);
        }

        /** The next call of the method ("querySkuDetailsAsync", "launchBillingFlow", "consumeAsync") answers this code (lists null). */
        public static synchronized void failNext(String call, int responseCode) {
            failNext.put(call, responseCode);
        }

        /** The obfuscated account id of the last launchBillingFlow. */
        public static synchronized String lastFlowAccountId() {
            return lastFlowAccountId;
        }

        public static synchronized void reset() {
            skuDetails.clear();
            owned.clear();
            nextPurchase = null;
            failNext.clear();
            lastFlowAccountId = null;
        }

        private static synchronized BillingResult takeFailure(String call) {
            Integer code = failNext.remove(call);
            return code == null ? null : new BillingResult(code, "Store error " + code);
        }

        private static synchronized List<SkuDetails> findSkuDetails(SkuDetailsParams params) {
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails details : skuDetails) {
                boolean typeMatches = params.getType() == null || params.getType().equals(details.getType());
                if (typeMatches && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
            return found;
        }

        private static synchronized Purchase takeNextPurchase() {
            Purchase purchase = nextPurchase;
            nextPurchase = null;
            if (purchase != null) {
                owned.add(purchase);
            }
            return purchase;
        }

        private static synchronized boolean consume(String purchaseToken) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(purchase);
                    return true;
                }
            }
            return false;
        }
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here. The real builder needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called. A real
     * connection can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        onMain(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult failure = Testing.takeFailure("querySkuDetailsAsync");
        if (failure != null) {
            onMain(() -> responseListener.onSkuDetailsResponse(failure, null));
            return;
        }
        List<SkuDetails> found = Testing.findSkuDetails(params);
        onMain(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /** Reports the outcome to the PurchasesUpdatedListener; the returned result says the flow started. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (Testing.class) {
            Testing.lastFlowAccountId = params.obfuscatedAccountId();
        }
        BillingResult failure = Testing.takeFailure("launchBillingFlow");
        Purchase purchase = failure == null ? Testing.takeNextPurchase() : null;
        if (listener != null) {
            onMain(() -> {
                if (failure != null) {
                    listener.onPurchasesUpdated(failure, null);
                } else if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The sku type is ignored and every owned purchase is returned. The real client returns only
     * purchases of that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = Testing.getOwnedPurchases();
        onMain(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        BillingResult failure = Testing.takeFailure("consumeAsync");
        BillingResult result = failure != null ? failure : Testing.consume(token)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        onMain(() -> responseListener.onConsumeResponse(result, token));
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
