// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// Hears how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
