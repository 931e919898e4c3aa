// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// The outcome of a billing call.
package com.android.billingclient.api;

public final class BillingResult {

    public static final class Builder {
        private int mResponseCode;

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            mResponseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(mResponseCode);
        }
    }

    private final int mResponseCode;

    private BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
