/*
 * Shows the user's Play Billing subscription records for the two subscription SKU ids listed in
 * init, and lets them send a support ticket built from those records plus an email and a
 * description. onCreate binds the views and calls setupBillingMethod, which connects a
 * BillingClient from a background thread. On a good connection loadAllSku queries the SKU details
 * and the owned subscriptions, and setOrderValue appends each record to five shared StringBuilders
 * that then fill the edit texts. Submit checks premium status, then runs validateUserInput and
 * sendFeedbackToServer, which posts the builder contents through Retrofit; refresh resets the
 * builders and reconnects.
 */
package com.mellenor.plagchecker.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.FeedbackModel;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own purchase-update listener for the billing client and its own click listener for
 * the back, refresh and submit views.
 */
public class PaymentIssueActivity extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {

    //region global variable
    private static final String TAG = "PaymentIssueActivity";
    private EditText mOrderId_et, mPurchaseState_et, mPurchaseTime_et, mPackageName_et, mSkuId_et, mEmail_et, mDesc_et;
    /**
     * Each builder holds comma-joined values, one entry per SKU handled by loadAllSku, for example
     * "GPA.1,NULL," before the trailing comma is trimmed; sendFeedbackToServer reads these
     * builders, not the edit texts.
     */
    private StringBuilder mOrderId_builder, mPurchaseState_builder, mPurchaseTime_builder, mPackageName_builder, mSkuId_builder;
    ProgressBar mLoading_pb;
    /**
     * Starts at 0 and is only ever set to 1, once a SKU match has been handled; loadAllSku fills
     * the edit texts only when it is 1.
     */
    private int status = 0;
    /**
     * Filled in init with the two subscription ids that loadAllSku queries and compares against.
     */
    private List<String> skuList;
    private BillingClient mBillingClient;
    private SkuDetails details;
    private CommonModel commonModel;

    //endregion

    //region override method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView, because every findViewById call in it depends on the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_issue);
        init();
        showLessText();
    }

    //endregion

    //region private method

    /**
     * initialize all the UI and global variable
     */
    private void init() {
        mOrderId_et = findViewById(R.id.pia_oderId_et);
        mPurchaseState_et = findViewById(R.id.pia_purchaseState_et);
        mPurchaseTime_et = findViewById(R.id.pia_purchaseTime_et);
        mPackageName_et = findViewById(R.id.pia_packageName_et);
        mSkuId_et = findViewById(R.id.pia_skuId_et);
        mEmail_et = findViewById(R.id.pia_email_et);
        mLoading_pb = findViewById(R.id.pia_pb);
        mDesc_et = findViewById(R.id.pia_desc_et);
        findViewById(R.id.pia_refresh_tv).setOnClickListener(this);
        findViewById(R.id.pia_back_iv).setOnClickListener(this);
        findViewById(R.id.pia_submit_btn).setOnClickListener(this);
        mOrderId_builder = new StringBuilder();
        mPurchaseState_builder = new StringBuilder();
        mPurchaseTime_builder = new StringBuilder();
        mPackageName_builder = new StringBuilder();
        mSkuId_builder = new StringBuilder();
        // Gets the shared CommonModel, which this screen uses for toasts, the premium flag and the
        // account email.
        commonModel = CommonModel.getInstance(this);
        skuList = new ArrayList<>();
        skuList.add("com.mellenor.plagiarismchecker.monthly.basicnewsub");
        skuList.add("com.mellenor.plagiarismchecker.yearly.basicnewsub");
        // Called last, after the builders and skuList exist, because the billing path reads both.
        setupBillingMethod();
    }

    /**
     * setUp billing method to load user subscription detail
     */
    private void setupBillingMethod() {
        // Fresh builders on every call, so a refresh replaces the shown values instead of
        // appending to the previous run's.
        mOrderId_builder = new StringBuilder();
        mPurchaseState_builder = new StringBuilder();
        mPurchaseTime_builder = new StringBuilder();
        mPackageName_builder = new StringBuilder();
        mSkuId_builder = new StringBuilder();
        // A new BillingClient is built and connected on each call, including every refresh.
        new Thread(() -> {
            // enablePendingPurchases is set before build, and this activity receives purchase
            // updates through its listener.
            mBillingClient = BillingClient
                    .newBuilder(PaymentIssueActivity.this)
                    .enablePendingPurchases()
                    .setListener(PaymentIssueActivity.this).build();
            final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Queries SKUs only once setup reports OK; any other code just hides the
                    // spinner, so the fields stay empty.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // all good! Lets load all the sKu
                        loadAllSku();
                    } else {
                        runOnUiThread(() -> mLoading_pb.setVisibility(View.INVISIBLE));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logs the disconnect; nothing reconnects here, and the refresh view is
                    // how the user retries.
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");

                }
            };
            mBillingClient.startConnection(billingClientStateListener);
        }).start();
    }

    /**
     * Load all available sku
     */
    final void loadAllSku() {
        // Any exception thrown in this method, such as calling a client that is still null, is
        // logged and does not crash the screen.
        try {
            // Step 2 : Call query async method
            if (mBillingClient.isReady()) {
                // The spinner is shown through runOnUiThread because this method can be reached
                // from the billing setup callback rather than the main thread.
                runOnUiThread(() -> mLoading_pb.setVisibility(View.VISIBLE));
                // Queries only subscription-type details for the ids in skuList.
                final SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
                mBillingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        // start looping the sKu and find the correct sKu for product
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // For each returned SKU, the owned subscriptions are queried again and
                            // the matching purchase is looked for.
                            if (skuDetails.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {
                                // query the purchase;
                                final List<Purchase> purchaseList = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                                // Tracks whether this SKU matched any owned purchase, so a
                                // placeholder row is added otherwise.
                                boolean isFound = false;
                                if (purchaseList != null) {
                                    for (Purchase purchase : purchaseList) {
                                        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.monthly.basicnewsub")) {
                                            isFound = true;
                                            status = 1;
                                            // The first matching purchase fills one entry;
                                            // purchase state and time are ints and longs turned
                                            // into text, and the SKU column gets the literal id.
                                            runOnUiThread(() -> setOrderValue(purchase.getOrderId(), String.valueOf(purchase.getPurchaseState()), String.valueOf(purchase.getPurchaseTime()), purchase.getPackageName(), "com.mellenor.plagiarismchecker.monthly.basicnewsub"));
                                            break;
                                        }
                                    }
                                }
                                // With no matching purchase the word NULL goes into every column,
                                // keeping the five builders the same length.
                                if (!isFound) {
                                    status = 1;
                                    runOnUiThread(() -> setOrderValue("NULL", "NULL", "NULL", "NULL", "NULL"));
                                }
                            }
                            // Same steps as the monthly branch, for the yearly id.
                            if (skuDetails.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {
                                // query the purchase;
                                final List<Purchase> purchaseList = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                                boolean isFound = false;
                                if (purchaseList != null) {
                                    for (Purchase purchase : purchaseList) {
                                        if (purchase.getSku().equals("com.mellenor.plagiarismchecker.yearly.basicnewsub")) {
                                            isFound = true;
                                            status = 1;
                                            runOnUiThread(() -> setOrderValue(purchase.getOrderId(), String.valueOf(purchase.getPurchaseState()), String.valueOf(purchase.getPurchaseTime()), purchase.getPackageName(), "com.mellenor.plagiarismchecker.yearly.basicnewsub"));
                                            break;
                                        }
                                    }
                                }
                                if (!isFound) {
                                    status = 1;
                                    // Posts the placeholder row to the UI thread, as in the
                                    // monthly branch.
                                    runOnUiThread(() -> runOnUiThread(() -> setOrderValue("NULL", "NULL", "NULL", "NULL", "NULL")));
                                }
                            }
                        }
                    }
                    // deleteCharAt changes the builder itself, so the trailing comma is removed
                    // both from what is shown and from what sendFeedbackToServer later sends; for
                    // example "GPA.1,NULL," becomes "GPA.1,NULL".
                    if (status == 1) {
                        mLoading_pb.setVisibility(View.GONE);
                        mOrderId_et.setText(mOrderId_builder.deleteCharAt(mOrderId_builder.length() - 1).toString());
                        mPurchaseState_et.setText(mPurchaseState_builder.deleteCharAt(mPurchaseState_builder.length() - 1).toString());
                        mPurchaseTime_et.setText(mPurchaseTime_builder.deleteCharAt(mPurchaseTime_builder.length() - 1).toString());
                        mPackageName_et.setText(mPackageName_builder.deleteCharAt(mPackageName_builder.length() - 1).toString());
                        mSkuId_et.setText(mSkuId_builder.deleteCharAt(mSkuId_builder.length() - 1).toString());
                    }
                });
            } else {
                // billing client not ready
                runOnUiThread(() -> commonModel.callToast(getString(R.string.billing_clinet_not_ready)));
            }
        } catch (Exception e) {
            Log.d(TAG, "loadAllSku: " + e.getMessage());
        }
    }

    /**
     * Append order values, each followed by a comma, to the builders
     *
     * @param orderId       user order id
     * @param purchaseState user purchase state
     * @param purchaseTime  user purchase time
     * @param packageName   user package name
     * @param skuId         user sku id
     */
    private void setOrderValue(String orderId, String purchaseState, String purchaseTime, String packageName, String skuId) {
        // Every value is followed by a comma, and loadAllSku relies on that when it strips the
        // last character.
        mOrderId_builder.append(orderId).append(",");
        mPurchaseState_builder.append(purchaseState).append(",");
        mPurchaseTime_builder.append(purchaseTime).append(",");
        mPackageName_builder.append(packageName).append(",");
        mSkuId_builder.append(skuId).append(",");
    }

    /**
     * Ask for confirmation if user is already premium user, then validate and send the data
     */
    private void showUserPremiumDialog() {
        // The premium flag is compared as the string "1"; any other value skips the dialog.
        if (commonModel.getIsUserPremium().equals("1")) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Alert").setMessage("You are already premium user. Do you still want to submit ticket")
                    .setNegativeButton("No thanks", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .setPositiveButton("Yes submit", (dialogInterface, i) -> {
                        // Choosing Yes runs the same validation and submission as the non-premium
                        // path; validateUserInput shows its own toast when it fails.
                        if (validateUserInput()) {
                            sendFeedbackToServer();
                        }
                        dialogInterface.dismiss();
                    });
            final AlertDialog alertDialogs = alertDialog.create();
            alertDialogs.show();
        } else {
            // Non-premium users submit right away; on failure they see both the specific
            // validation toast and the generic one below.
            if (validateUserInput()) {
                sendFeedbackToServer();
            } else {
                Toast.makeText(this, "Invalid user data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * this function will send the user data to server
     */
    private void sendFeedbackToServer() {
        // The five purchase sections come from the builders, while email and description come from
        // their edit texts, each under its own labelled line.
        String feedBackStr = "Order Id:".concat(mOrderId_builder.toString()).concat("\nPurchase State:").concat(mPurchaseState_builder.toString().concat("\nPurchase Time:"))
                .concat(mPurchaseTime_builder.toString()).concat("\nPackage Name:").concat(mPackageName_builder.toString()).concat("\nSku Id:").concat(mSkuId_builder.toString())
                .concat("\nPlayStore Email:").concat(mEmail_et.getText().toString()).concat("\nDescription:").concat(mDesc_et.getText().toString());
        // The spinner is hidden again in every branch of the callback, whether the call succeeds
        // or fails.
        mLoading_pb.setVisibility(View.VISIBLE);
        // The account email from CommonModel is sent along with the ticket text, while the Play
        // Store email typed by the user goes inside feedBackStr.
        ApiClient.getInstance().getApi().sendUserFeedback("Plagiarism checker app Order Ticket",
                "1", feedBackStr, "1", commonModel.getUserEmail()).enqueue(new Callback<FeedbackModel>() {
            @Override
            public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {
                // A successful HTTP status counts as submitted; the FeedbackModel body is not
                // read.
                if (response.isSuccessful()) {
                    commonModel.callToast("Submitted to Acme Team we will contact you soon");
                    mLoading_pb.setVisibility(View.GONE);
                }
                // Covers non-2xx responses; network errors come through onFailure instead.
                if (!response.isSuccessful()) {
                    commonModel.callToast(getString(R.string.some_thing_wrong));
                    mLoading_pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<FeedbackModel> call, Throwable t) {
                // Transport failures get the same toast as an HTTP error.
                commonModel.callToast(getString(R.string.some_thing_wrong));
                mLoading_pb.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Validate user input
     *
     * @return boolean
     */
    private boolean validateUserInput() {
        // All values are trimmed, so padding spaces do not count toward the minimum lengths.
        final String orderId = mOrderId_et.getText().toString().trim();
        final String purchaseState = mPurchaseState_et.getText().toString().trim();
        final String purchaseTime = mPurchaseTime_et.getText().toString().trim();
        final String packageName = mPackageName_et.getText().toString().trim();
        final String skuId = mSkuId_et.getText().toString().trim();
        final String email = mEmail_et.getText().toString().trim();
        if (email.isEmpty() || email.length() < 6 || !email.contains("@") || !email.contains(".")) {
            commonModel.callToast("Email format is not valid");
            return false;
        } else if (orderId.isEmpty() || orderId.length() < 6) {
            // The first failing check shows its toast and stops, so only one message appears at a
            // time, checked from the email downward.
            commonModel.callToast("Invalid or empty order id");
            return false;
        } else if (purchaseState.isEmpty() || purchaseState.length() < 6) {
            commonModel.callToast("Invalid or empty purchase state");
            return false;
        } else if (purchaseTime.isEmpty() || purchaseTime.length() < 5) {
            commonModel.callToast("Invalid or empty purchase time");
            return false;
        } else if (packageName.isEmpty() || packageName.length() < 6) {
            commonModel.callToast("Invalid or empty package name");
            return false;
        } else if (skuId.isEmpty() || skuId.length() < 6) {
            commonModel.callToast("Invalid or empty sku id");
            return false;
        } else {
            return true;
        }
    }

    /**
     * show less text and more text
     */
    private void showLessText() {
        // Collapses the description text to three lines, with black "more" and "less" toggles.
        ShowMoreTextView showMoreTextViewNoButton = findViewById(R.id.text_view_show_more);
        showMoreTextViewNoButton.setShowingLine(3);
        showMoreTextViewNoButton.addShowMoreText("more");
        showMoreTextViewNoButton.addShowLessText("less");
        showMoreTextViewNoButton.setShowMoreColor(Color.BLACK);
        showMoreTextViewNoButton.setShowLessTextColor(Color.BLACK);
    }

    //endregion

    //region onClick

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pia_back_iv:
                onBackPressed();
                break;
            // Refresh rebuilds the builders and the billing connection, which reloads every field
            // from scratch.
            case R.id.pia_refresh_tv:
                // setup billing method
                setupBillingMethod();
                break;
            case R.id.pia_submit_btn:
                // show dialog if user is already premium, otherwise validate and send data
                showUserPremiumDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity is closed on back.
        super.onBackPressed();
        finish();
    }
    //endregion

    //region purchase override
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
    //endregion
}
