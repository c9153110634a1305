// Stand-in for Google Play Billing's BillingClientStateListener: told when BillingClient connects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
