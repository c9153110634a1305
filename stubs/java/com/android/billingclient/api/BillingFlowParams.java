// Stand-in for Google Play Billing's BillingFlowParams: what launchBillingFlow is asked to buy; only
// the obfuscated account id is kept.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final String obfuscatedAccountId;

    private BillingFlowParams(Builder builder) {
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
    }

    String obfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String obfuscatedAccountId;

        private Builder() {
        }

        /**
         * The sku details are dropped here, unlike Play Billing, which keeps them for the flow.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
