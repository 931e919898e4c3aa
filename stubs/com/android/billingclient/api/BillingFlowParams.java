// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// The product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static class Builder {
        private SkuDetails mSkuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails);
        }
    }

    final SkuDetails mSkuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        mSkuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
