// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// A product the store sells.
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    final String mType;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    SkuDetails(String sku, String type, String price, String priceCurrencyCode) {
        mSku = sku;
        mType = type;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * The formatted price, e.g. "$4.99".
     */
    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
