// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// Hears whether a purchase was acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
