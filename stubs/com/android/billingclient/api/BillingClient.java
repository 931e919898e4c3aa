// Stand-in for the Play Billing Library 3.x (com.android.billingclient:billing, which no Maven
// registry here serves at a version with this surface).
// A plain store that answers unpaid. It connects, lists the app's two subscriptions with a price
// each, holds no purchase, and ends every purchase flow without one. Its answers reach the listeners
// on the main looper, as the store's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        /**
         * Pending purchases never arise here, as nothing is ever bought.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * The store's catalogue: the app's two subscriptions.
     */
    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("com.mellenor.plagiarismchecker.monthly.basicnewsub", SkuType.SUBS, "$4.99", "USD"),
            new SkuDetails("com.mellenor.plagiarismchecker.yearly.basicnewsub", SkuType.SUBS, "$39.99", "USD"));

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        mMainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return mReady;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (details.mType.equals(params.mType) && params.mSkus.contains(details.getSku())) {
                found.add(details);
            }
        }
        BillingResult result = readyResult();
        List<SkuDetails> list = mReady ? found : null;
        mMainHandler.post(() -> listener.onSkuDetailsResponse(result, list));
    }

    /**
     * The store holds no purchase for this user.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>());
    }

    /**
     * The flow opens and the user leaves it without buying: the listener hears USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return readyResult();
        }
        mMainHandler.post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.mPurchaseToken;
        BillingResult result = !mReady ? readyResult()
                : result(token == null || token.isEmpty() ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.OK);
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult readyResult() {
        return result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }
}
