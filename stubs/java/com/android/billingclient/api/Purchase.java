// Stand-in for Google Play Billing's Purchase: a purchase read from its JSON. The keys are the
// getters' names: "orderId", "packageName", "productId", "purchaseTime" (epoch ms),
// "purchaseState" (0 unspecified, 1 purchased (default), 2 pending), "developerPayload",
// "purchaseToken", "autoRenewing", "acknowledged", "obfuscatedAccountId".
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final transient JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPackageName() {
        return json.optString("packageName", null);
    }

    public List<String> getSkus() {
        // Reads only a single "productId", unlike Play Billing, which also reads a "productIds"
        // array.
        String sku = json.optString("productId", null);
        return sku == null ? Collections.<String>emptyList() : Collections.singletonList(sku);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        // Returns the stored value unmapped; Play Billing maps a stored 4 to pending (2), all else
        // to purchased.
        return json.optInt("purchaseState", 1);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = json.optString("obfuscatedAccountId", null);
        return accountId == null ? null : new AccountIdentifiers(accountId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
