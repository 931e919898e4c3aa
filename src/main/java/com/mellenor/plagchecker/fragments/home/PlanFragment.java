/*
 * Shows the monthly and yearly subscription plans, lets the user buy one through the Play Billing
 * library, and then reports the purchase to the app's server. Creating the view runs init, which
 * collects the views, disables both buy buttons and starts setupBillingMethod. That method
 * connects a BillingClient on a new thread and, once setup succeeds, calls loadAllSku to fetch
 * prices and owned purchases and to label or enable each button. A finished purchase reaches
 * onPurchasesUpdated, which passes each item to handlePurchases; that method acknowledges the
 * purchase and calls callUpgradeUser to post its details. The attached Activity is held in
 * mActivity between onAttach and onDetach, and many background callbacks check it for null before
 * touching the UI.
 */
package com.mellenor.plagchecker.fragments.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.RefreshActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.UpgradeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the BillingClient's PurchasesUpdatedListener, so results of either plan's billing flow
 * arrive in onPurchasesUpdated.
 */
public class PlanFragment extends Fragment implements PurchasesUpdatedListener  {
    private static final String TAG = "PlanFragment";
    /**
     * Set in onAttach and cleared in onDetach. Null means the fragment is detached, and the
     * billing callbacks return early in that case instead of posting UI work.
     */
    Activity mActivity;
    /**
     * Per-plan spinners, shown while prices and ownership load and hidden once a plan's button is
     * labelled.
     */
    ProgressBar mPlan_pb, yPlan_pb;
    /**
     * Shown while the upgrade request to the server is in flight.
     */
    private ProgressBar plan_pb;
    private Button mPlan_btn, yPlan_btn;
    private CommonModel commonModel;
    /**
     * Subscription product IDs queried in loadAllSku. Each must match exactly the strings compared
     * against there and in handlePurchases.
     */
    private List<String> skuList;
    /**
     * Written by loadAllSku for whichever plan was handled most recently, and read back when
     * building that plan's button label.
     */
    private SkuDetails details;
    /**
     * Containers for each plan, hidden when billing setup or loading fails.
     */
    LinearLayout mPlan_ll, yPlan_ll;

    /**
     * Built on a background thread in setupBillingMethod, so it stays null until that thread runs.
     * Its purchase listener is this fragment.
     */
    private BillingClient mBillingClient;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PlanFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);


        init(view);

        // Opens the page for managing the monthly subscription, using the URL held in string
        // resources; the yearly button below does the same with its own URL.
        view.findViewById(R.id.mManage_app_sub_btn).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse(getString(R.string.montly_subscription_url))));
        });

        view.findViewById(R.id.yManage_app_sub_btn).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse(getString(R.string.yearly_subscription_url))));
        });



        return view;
    }

    /**
     * Depends on mActivity being set by onAttach, which the fragment lifecycle runs before
     * onCreateView. Both buy buttons start disabled, and only loadAllSku enables one, after its
     * price is known.
     */
    private void init(View view) {
        ((HomeActivity) mActivity).setActionBarTitle(getString(R.string.sub_plan));
        mPlan_pb = view.findViewById(R.id.mPlan_monthly_pb);
        yPlan_pb = view.findViewById(R.id.yPlan_monthly_pb);
        mPlan_btn = view.findViewById(R.id.mPlan_choose_btn);
        yPlan_btn = view.findViewById(R.id.yPlan_choose_btn);
        plan_pb = view.findViewById(R.id.plan_pb);
        mPlan_ll = view.findViewById(R.id.mPlan_sub_ll);
        yPlan_ll = view.findViewById(R.id.yPlan_sub_ll);
        mPlan_btn.setEnabled(false);
        yPlan_btn.setEnabled(false);
        commonModel = CommonModel.getInstance((HomeActivity) mActivity);
        // Order does not matter, because loadAllSku matches each returned entry by its ID.
        skuList = new ArrayList<>();
        skuList.add("com.mellenor.plagiarismchecker.monthly.basicnewsub");
        skuList.add("com.mellenor.plagiarismchecker.yearly.basicnewsub");
        setupBillingMethod();
    }

    /**
     * Returns without connecting if detached. The client is created and connected on a new thread,
     * and startConnection reports back through the listener below, so loadAllSku runs from that
     * callback rather than here.
     */
    private void setupBillingMethod() {
        if(mActivity == null)
            return;

        new Thread(() -> {
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    // Only a successful setup loads products. Any other response code hides the
                    // spinners and both plan sections, leaving the screen with no offers.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            loadAllSku();
                        }catch (Exception e) {
                            if(mActivity == null)
                                return;
                            mActivity.runOnUiThread(() -> {
                                mPlan_pb.setVisibility(View.INVISIBLE);
                                yPlan_pb.setVisibility(View.INVISIBLE);
                                mPlan_ll.setVisibility(View.GONE);
                                yPlan_ll.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        if(mActivity == null)
                            return;
                        mActivity.runOnUiThread(() -> {
                            mPlan_pb.setVisibility(View.INVISIBLE);
                            yPlan_pb.setVisibility(View.INVISIBLE);
                            mPlan_ll.setVisibility(View.GONE);
                            yPlan_ll.setVisibility(View.GONE);
                        });

                    }
                }

                // Only logs; nothing here reconnects the client.
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");

                }
            });
        }).start();
    }

    /**
     * Needs a ready client. It shows both spinners and sections, then asks for the details of the
     * two subscription IDs. For each returned product it checks the subscription purchases the
     * client reports. An owned plan gets the subscribed label. Otherwise its button shows the buy
     * text with the price and currency code, is enabled, and on click launches the billing flow
     * for that product. Exceptions are only logged.
     */
    final void loadAllSku() {
        try {
            if (mBillingClient.isReady()) {

                if(mActivity == null)
                    return;

                mActivity.runOnUiThread(() -> {
                    mPlan_pb.setVisibility(View.VISIBLE);
                    yPlan_pb.setVisibility(View.VISIBLE);
                    mPlan_ll.setVisibility(View.VISIBLE);
                    yPlan_ll.setVisibility(View.VISIBLE);
                });

                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.SUBS)
                        .build();


                mBillingClient.querySkuDetailsAsync(params, (result, list) -> {
                    // 0 is the OK response code. An error or an empty list leaves both buttons
                    // disabled and the spinners showing.
                    if (result.getResponseCode() == 0) {
                        if (!list.isEmpty()) {
                            for (SkuDetails details : list) {
                                // true when this subscription is already owned
                                boolean isOneTime = false;
                                if (details.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {

                                    // A matching purchase marks the plan as owned and stops the
                                    // search. For example, if the list holds only the yearly
                                    // purchase, this loop finds no match and the monthly button
                                    // becomes a buy button.
                                    for (Purchase purchase : mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()) {
                                        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {
                                            isOneTime = true;
                                            if(mActivity == null)
                                                return;
                                            mActivity.runOnUiThread(() -> {
                                                mPlan_btn.setText(R.string.subscribed);
                                                mPlan_pb.setVisibility(View.INVISIBLE);
                                            });
                                            break;
                                        }

                                    }

                                    if (!isOneTime) {
                                        this.details = details;
                                        final String price = details.getPrice();
                                        if(mActivity == null)
                                            return;
                                        mActivity.runOnUiThread(() -> {
                                            // Builds the buy text, a space, the price, then the
                                            // currency code with no separator, for example "…
                                            // $4.99USD".
                                            mPlan_btn.setText(getString(R.string.buy).concat(" ").concat(price)
                                                    .concat(this.details.getPriceCurrencyCode()));
                                            mPlan_btn.setEnabled(true);
                                            mPlan_pb.setVisibility(View.INVISIBLE);
                                        });


                                        // The listener captures this loop iteration's details
                                        // rather than the shared field, so each button launches
                                        // the flow for its own plan.
                                        mPlan_btn.setOnClickListener(view -> {
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(details)
                                                    .build();
                                            mBillingClient.launchBillingFlow(mActivity, flowParams);
                                        });

                                    }

                                }

                                if (details.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {

                                    // Copy of this iteration's details, captured by the yearly
                                    // button's click listener.
                                    SkuDetails finalDetails1 = details;

                                    for (Purchase purchase : mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()) {
                                        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {
                                            isOneTime = true;
                                            if(mActivity == null)
                                                return;
                                            mActivity.runOnUiThread(() -> {
                                                // The yearly button is disabled explicitly here,
                                                // while the monthly branch relies on its initial
                                                // disabled state.
                                                yPlan_btn.setEnabled(false);
                                                yPlan_btn.setText(getString(R.string.subscribed));
                                                yPlan_pb.setVisibility(View.INVISIBLE);

                                            });
                                            break;
                                        }

                                    }

                                    if (!isOneTime) {
                                        this.details = details;
                                        final String price = details.getPrice();
                                        if(mActivity == null)
                                            return;
                                        mActivity.runOnUiThread(() -> {
                                            yPlan_btn.setText(getString(R.string.buy).concat(" ").concat(price)
                                                    .concat(this.details.getPriceCurrencyCode()));
                                            yPlan_btn.setEnabled(true);
                                            yPlan_pb.setVisibility(View.INVISIBLE);
                                        });


                                        yPlan_btn.setOnClickListener(view -> {
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(finalDetails1)
                                                    .build();
                                            mBillingClient.launchBillingFlow(mActivity, flowParams);
                                        });

                                    }

                                }
                            }
                        }
                    }
                });
            } else {
                // Reached when the client reports it is not ready. Only a toast is shown, and the
                // buttons stay disabled.
                mActivity.runOnUiThread(() -> commonModel.callToast(getString(R.string.billing_clinet_not_ready)));
            }
        } catch (Exception e) {
            Log.d(TAG, "loadAllSku: "+e.getMessage());
        }


    }

    /**
     * Treats both plan IDs the same way, and acts only on the PURCHASED state, so pending
     * purchases and other product IDs do nothing. An unacknowledged purchase is acknowledged
     * first, and the server is told through callUpgradeUser only after the acknowledgement
     * succeeds. An already acknowledged purchase only gets the done toast.
     */
    private void handlePurchases(Purchase purchase) {
        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        commonModel.callToast(getString(R.string.Monthly_purchase_acknowledge));
                        callUpgradeUser(purchase);
                    }
                });

            }

            // The done toast appears at once and does not wait for the acknowledgement result.
            if(mActivity != null)
                commonModel.callToast(getString(R.string.purchase_done));

        }

        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        commonModel.callToast(getString(R.string.yearly_purchase_acknowledge));
                        callUpgradeUser(purchase);
                    }
                });

            }

            if(mActivity != null)
                commonModel.callToast(getString(R.string.purchase_done));

        }

    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // Processes only an OK result with a non-null list; cancellations and errors are ignored
        // here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchases(purchase);
            }
        }
    }

    /**
     * Sends the API key and the purchase's token, state, time, package, product ID and order ID to
     * the server's upgrade call. A successful response with a body opens RefreshActivity and
     * finishes the current activity. A non-successful response or a network failure shows a toast
     * and hides the spinner.
     */
    private void callUpgradeUser(Purchase purchase) {
        plan_pb.setVisibility(View.VISIBLE);
        Call<UpgradeModel> call = ApiClient.getInstance().getApi()
                .upgradeUser(commonModel.getUserAPIKey(),
                        purchase.getPurchaseToken(),
                        String.valueOf(purchase.getPurchaseState()),
                        String.valueOf(purchase.getPurchaseTime()),
                        purchase.getPackageName(),
                        purchase.getSku(),
                        purchase.getOrderId());

        call.enqueue(new Callback<UpgradeModel>() {
            @Override
            public void onResponse(@NonNull Call<UpgradeModel> call, @NonNull Response<UpgradeModel> response) {
                if (response.isSuccessful()) {
                    UpgradeModel model = response.body();

                    if (model != null) {

                        Intent intent = new Intent(mActivity, RefreshActivity.class);
                        // These extras mark the request as a new subscription coming from the home
                        // activity.
                        intent.putExtra("subscribe_sub","subscribe_sub");
                        intent.putExtra("request_coming_from","home_activity");
                        startActivity(intent);
                        mActivity.finish();

                        plan_pb.setVisibility(View.INVISIBLE);
                    }
                }
                if (!response.isSuccessful()) {
                    commonModel.callToast("Response is not successful");
                    plan_pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpgradeModel> call, @NonNull Throwable t) {
                plan_pb.setVisibility(View.INVISIBLE);
                commonModel.callToast(getString(R.string.some_thing_wrong));
            }
        });
    }

    /**
     * Keeps the host Activity only when the context is one, which leaves mActivity null otherwise.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Clearing the reference lets the background callbacks detect the detach through their null
     * checks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

}
