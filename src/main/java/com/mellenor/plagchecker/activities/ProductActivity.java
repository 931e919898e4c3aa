/*
 * Shows the monthly and yearly subscription plans, reads their prices and ownership from the Play
 * Billing client, and runs the purchase flow. init wires the views, fills skuList and calls
 * setupBillingMethod, which connects the client on a background thread. A successful connection
 * leads to loadAllSku, which gives each plan button either a subscribed label or a buy label with
 * a click listener that launches billing. Purchase results arrive in onPurchasesUpdated and pass
 * through handlePurchases for acknowledgement. An acknowledged purchase is then reported to the
 * server by callUpgradeUser, whose success opens RefreshActivity.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.UpgradeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PurchasesUpdatedListener because the billing client is built with this activity as
 * its listener, so results of every launched purchase flow come back to onPurchasesUpdated.
 */
public class ProductActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private static final String TAG = "ProductActivity";
    /**
     * Plan sections that loadAllSku makes visible; they are set to GONE when billing setup fails
     * or loadAllSku throws.
     */
    LinearLayout mPlan_ll, yPlan_ll;
    ProgressBar mPlan_pb, yPlan_pb;
    private CommonModel commonModel;
    private Button mPlan_btn, yPlan_btn;
    private ProgressBar plan_pb;
    /**
     * Assigned on the thread started by setupBillingMethod, so it is null until that thread runs;
     * loadAllSku checks isReady before querying.
     */
    private BillingClient mBillingClient;
    /**
     * Subscription product IDs queried in loadAllSku; the same literals are compared again in
     * loadAllSku and handlePurchases, so all of them must change together.
     */
    private List<String> skuList;
    /**
     * Written by loadAllSku for each plan not yet owned and read later by the UI-thread lambda
     * that appends the currency code to the button text.
     */
    private SkuDetails details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        init();

        // Opens the store page for managing the monthly subscription; the URL comes from a string
        // resource and is handed to whatever app handles ACTION_VIEW.
        findViewById(R.id.pmManage_app_sub_btn).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.montly_subscription_url)));
            startActivity(intent);
        });
        findViewById(R.id.pyManage_app_sub_btn).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.yearly_subscription_url)));
            startActivity(intent);
        });
    }

    private void init() {
        setTitle(getString(R.string.sub_plan));

        mPlan_pb = findViewById(R.id.pmPlan_monthly_pb);
        yPlan_pb = findViewById(R.id.pyPlan_monthly_pb);
        mPlan_btn = findViewById(R.id.pmPlan_choose_btn);
        yPlan_btn = findViewById(R.id.pyPlan_choose_btn);
        plan_pb = findViewById(R.id.pplan_pb);
        mPlan_ll = findViewById(R.id.pmPlan_sub_ll);
        yPlan_ll = findViewById(R.id.pyPlan_sub_ll);

        // Both buy buttons start disabled, so no billing flow can launch before loadAllSku has
        // found the plan's SkuDetails and enabled the button.
        mPlan_btn.setEnabled(false);
        yPlan_btn.setEnabled(false);

        commonModel = CommonModel.getInstance(this);
        skuList = new ArrayList<>();
        // Order does not matter here, because loadAllSku matches the returned SkuDetails by ID,
        // not by position.
        skuList.add("com.mellenor.plagiarismchecker.monthly.basicnewsub");
        skuList.add("com.mellenor.plagiarismchecker.yearly.basicnewsub");

        // Must run after skuList is filled and the views are found, since the setup callback can
        // reach loadAllSku and touch both.
        setupBillingMethod();
    }

    private void setupBillingMethod() {
        // The client is built and connected on a new thread, so the setup callback may not run on
        // the UI thread; that is why every view change below goes through runOnUiThread.
        new Thread(() -> {
            mBillingClient = BillingClient.newBuilder(ProductActivity.this)
                    .enablePendingPurchases()
                    .setListener(ProductActivity.this)
                    .build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Only an OK setup result loads products. Any other code, or an exception
                    // thrown by loadAllSku, hides both spinners and both plan sections.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            loadAllSku();
                        }catch (Exception e){
                            runOnUiThread(() -> {
                                mPlan_pb.setVisibility(View.INVISIBLE);
                                yPlan_pb.setVisibility(View.INVISIBLE);
                                mPlan_ll.setVisibility(View.GONE);
                                yPlan_ll.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            mPlan_pb.setVisibility(View.INVISIBLE);
                            yPlan_pb.setVisibility(View.INVISIBLE);
                            mPlan_ll.setVisibility(View.GONE);
                            yPlan_ll.setVisibility(View.GONE);
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logs the disconnect; later calls still go through loadAllSku's isReady
                    // check.
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");
                }
            });
        }).start();
    }

    /**
     * Queries both subscription products and, for each one returned, checks the owned
     * subscriptions. An owned plan gets the subscribed label. An unowned plan gets a price label,
     * an enabled button and a listener that launches billing. Errors are only logged.
     */
    final void loadAllSku() {

        try {

            // When the client is not ready, the spinners stay in their layout state and only a
            // toast is shown.
            if (mBillingClient.isReady()) {

                // Spinners and sections are shown before the asynchronous query; each plan's
                // spinner is hidden again only when that plan's SkuDetails is processed.
                runOnUiThread(() -> {
                    mPlan_pb.setVisibility(View.VISIBLE);
                    yPlan_pb.setVisibility(View.VISIBLE);
                    mPlan_ll.setVisibility(View.VISIBLE);
                    yPlan_ll.setVisibility(View.VISIBLE);
                });

                // Product type is SUBS, so only subscription products with these IDs are returned.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
                mBillingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
                    // An error code or an empty list leaves the spinners showing and both buttons
                    // disabled.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                        for (SkuDetails details : list) {

                            if (details.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {
                                // true when the user already owns this subscription
                                boolean flag = false;
                                // Owned subscriptions decide the label. A matching purchase shows
                                // the subscribed text and stops the loop, so no buy listener is
                                // attached for that plan.
                                Purchase.PurchasesResult purchasesResultSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                                for (Purchase purchase1 : purchasesResultSubs.getPurchasesList()) {
                                    if (purchase1.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {
                                        runOnUiThread(() -> {
                                            // The button is not re-enabled here, so it stays
                                            // disabled from init.
                                            mPlan_btn.setText(R.string.subscribed);
                                            mPlan_pb.setVisibility(View.INVISIBLE);
                                        });
                                        flag = true;
                                        break;

                                    }
                                }

                                if (!flag) {
                                    this.details = details;
                                    // The label is the buy string, a space, the formatted price
                                    // and the currency code with no separator; for example, with
                                    // "Buy", price "$4.99" and code "USD" it reads "Buy $4.99USD".
                                    String price = this.details.getPrice();
                                    runOnUiThread(() -> {
                                        mPlan_btn.setText(getString(R.string.buy).concat(" ").concat(price).concat(this.details.getPriceCurrencyCode()));
                                        mPlan_btn.setEnabled(true);
                                        mPlan_pb.setVisibility(View.INVISIBLE);
                                    });
                                    // The listener captures the loop's local details rather than
                                    // the field, so each button launches the flow for its own
                                    // plan; the outcome arrives in onPurchasesUpdated.
                                    mPlan_btn.setOnClickListener(view -> {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(details)
                                                .build();
                                        mBillingClient.launchBillingFlow(ProductActivity.this, flowParams);

                                    });
                                }
                            }

                            // The yearly plan follows the same steps as the monthly one, but it
                            // also explicitly disables its button when the plan is already owned.
                            if (details.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {
                                // true when the user already owns this subscription
                                boolean flag = false;
                                Purchase.PurchasesResult purchasesResultSubs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                                for (Purchase purchase1 : purchasesResultSubs.getPurchasesList()) {
                                    if (purchase1.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {
                                        runOnUiThread(() -> {
                                            yPlan_btn.setEnabled(false);
                                            yPlan_btn.setText(getString(R.string.subscribed));
                                            yPlan_pb.setVisibility(View.INVISIBLE);
                                        });
                                        flag = true;
                                        break;

                                    }
                                }

                                if (!flag) {
                                    this.details = details;
                                    String price = this.details.getPrice();
                                    runOnUiThread(() -> {
                                        yPlan_btn.setText(getString(R.string.buy).concat(" ").concat(price).concat(this.details.getPriceCurrencyCode()));
                                        yPlan_btn.setEnabled(true);
                                        yPlan_pb.setVisibility(View.INVISIBLE);
                                    });
                                    yPlan_btn.setOnClickListener(view -> {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(details)
                                                .build();
                                        mBillingClient.launchBillingFlow(ProductActivity.this, flowParams);
                                    });
                                }
                            }
                        }
                    }
                });
            } else {
                // The toast is posted to the UI thread because this method can be reached from the
                // billing setup callback.
                runOnUiThread(() -> commonModel.callToast(getString(R.string.billing_clinet_not_ready)));
            }
        } catch (Exception e) {
            // Any exception here is only logged. The caller's catch runs only if it is rethrown,
            // which never happens, so this path does not hide the plan sections.
            Log.d(TAG, "loadAllSku: " + e.getMessage());
        }
    }

    /**
     * Handles one purchase for each plan ID. Only purchases in the PURCHASED state are handled, so
     * pending ones are skipped. The server is told about the upgrade only after an acknowledgement
     * succeeds in this call.
     */
    private void handlePurchases(Purchase purchase) {

        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An already acknowledged purchase skips both the acknowledgement and callUpgradeUser,
            // but it still gets the purchase-done toast below.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        commonModel.callToast(getString(R.string.Monthly_purchase_acknowledge));
                        callUpgradeUser(purchase);
                    }
                });
            }
            // Shown at once, before the asynchronous acknowledgement finishes, so it can appear
            // before the acknowledgement toast.
            commonModel.callToast(getString(R.string.purchase_done));
        }

        // The yearly plan mirrors the monthly branch. Only the acknowledgement toast text differs.
        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        commonModel.callToast(getString(R.string.yearly_purchase_acknowledge));
                        callUpgradeUser(purchase);
                    }
                });
            }
            commonModel.callToast(getString(R.string.purchase_done));
        }
    }

    /**
     * Only an OK result with a non-null list is processed. Cancelled or failed flows produce no UI
     * feedback here.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchases(purchase);
            }
        }
    }

    /**
     * Sends the purchase to the upgrade API with the user's API key. State and time are sent as
     * decimal strings of their numeric values. The plan spinner is shown during the call.
     */
    private void callUpgradeUser(Purchase purchase) {

        plan_pb.setVisibility(View.VISIBLE);
        // The arguments follow upgradeUser's parameter order: key, purchase token, state, purchase
        // time, package name, product ID, order ID.
        Call<UpgradeModel> call = ApiClient.getInstance().getApi().upgradeUser(commonModel.getUserAPIKey(), purchase.getPurchaseToken(), String.valueOf(purchase.getPurchaseState()), String.valueOf(purchase.getPurchaseTime()), purchase.getPackageName(), purchase.getSku(), purchase.getOrderId());

        call.enqueue(new Callback<UpgradeModel>() {
            @Override
            public void onResponse(@NonNull Call<UpgradeModel> call, @NonNull Response<UpgradeModel> response) {

                if (response.isSuccessful()) {
                    UpgradeModel upgradeModel = response.body();
                    if (upgradeModel != null) {
                        // subscribe_sub selects the upgrade message in RefreshActivity. A
                        // request_coming_from of home_activity makes it open HomeActivity once the
                        // refreshed details are saved.
                        Intent refresh_intent = new Intent(ProductActivity.this, RefreshActivity.class);
                        refresh_intent.putExtra("subscribe_sub", "subscribe_sub");
                        refresh_intent.putExtra("request_coming_from", "home_activity");
                        startActivity(refresh_intent);
                        plan_pb.setVisibility(View.INVISIBLE);
                    }
                }

                // A non-2xx HTTP status shows a fixed toast; a successful status with a null body
                // does neither branch.
                if (!response.isSuccessful()) {
                    commonModel.callToast("Response is not successful");
                    plan_pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpgradeModel> call, @NonNull Throwable t) {
                // Network or conversion failure: the spinner is hidden and a generic error toast
                // is shown.
                plan_pb.setVisibility(View.INVISIBLE);
                commonModel.callToast(getString(R.string.some_thing_wrong));
            }
        });
    }
}
