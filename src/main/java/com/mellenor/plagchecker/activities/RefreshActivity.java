/*
 * Shows a waiting screen while the user's account details are fetched again after a subscription
 * change, then routes onward. onCreate starts updateUserDetails, binds a greeting and a message
 * chosen by intent extras, and records request_coming_from. Response code 1 stores the details
 * through CommonModel and calls onBackPressed, which opens HomeActivity or ProductActivity
 * according to request_coming_from. An HTTP error, code 0, a failed call or no connectivity shows
 * refresh_tv instead.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.databinding.ActivityRefreshBinding;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshActivity extends AppCompatActivity {

    private static final String TAG = "RefreshActivity";
    CommonModel commonModel;
    TextView refresh_tv;
    /**
     * Read by onBackPressed with equals, so this screen must be started with the
     * request_coming_from extra; without it the field stays null.
     */
    private String request_coming_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityRefreshBinding refreshBinding = DataBindingUtil.setContentView(RefreshActivity.this, R.layout.activity_refresh);
        commonModel = CommonModel.getInstance(this);
        refresh_tv = refreshBinding.refreshTv;
        // The request starts before the greeting and extras are bound, so a fast response can
        // reach onBackPressed before request_coming_from is read from the intent.
        updateUserDetails(commonModel.getUserAPIKey());
        final StringBuilder builder = new StringBuilder();
        // The greeting joins "Hey," and the stored user name with no space between them.
        builder.append("Hey,").append(commonModel.getUserName());
        refreshBinding.setUserName(builder.toString());

        Intent intent = getIntent();
        if (intent.hasExtra("cancel_sub")) {
            refreshBinding.setDisplayMsg("Your subscription has been expire we are downgrading you to free user");
        }
        // If both cancel_sub and subscribe_sub are present, this later assignment wins.
        if (intent.hasExtra("subscribe_sub")) {
            refreshBinding.setDisplayMsg("We are going to upgrade you from free to premium");
        }

        if (intent.hasExtra("request_coming_from")) {
            request_coming_from = intent.getStringExtra("request_coming_from");
        }

        refreshBinding.refreshBackIv.setOnClickListener(view -> {

        });

    }

    /**
     * Fetches account details for the given key. Without connectivity it shows a toast and
     * refresh_tv instead of calling the API.
     */
    private void updateUserDetails(String apiKey) {

        if (NetworkModel.checkInternetConnectivity(this)) {
            new Thread(() -> {
                Call<AccountDetailModel> call = ApiClient.getInstance().getApi().getAccountDetails(apiKey);
                call.enqueue(new Callback<AccountDetailModel>() {
                    @Override
                    public void onResponse(@NonNull Call<AccountDetailModel> call, @NonNull Response<AccountDetailModel> response) {
                        if (!response.isSuccessful()) {
                            refresh_tv.setVisibility(View.VISIBLE);
                            return;
                        }
                        AccountDetailModel accountDetailModel = response.body();
                        if (accountDetailModel != null) {
                            if (accountDetailModel.getResponse() == 0) {
                                refresh_tv.setVisibility(View.VISIBLE);
                            } else if (accountDetailModel.getResponse() == 1) {
                                // Fresh details are saved before leaving, so the next screen reads
                                // the updated plan from CommonModel.
                                commonModel.saveUserInformationToSp(accountDetailModel);
                                onBackPressed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AccountDetailModel> call, @NonNull Throwable t) {
                        Log.d(TAG, "onFailure: failed to connect");
                        refresh_tv.setVisibility(View.VISIBLE);
                    }
                });
            }).start();
        } else {
            commonModel.callToast(getString(R.string.no_internet));
            refresh_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both targets are checked independently. HomeActivity opens for home_activity,
        // ProductActivity for product_activity, and any other value just finishes this screen.
        if (request_coming_from.equals("home_activity")) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }

        if (request_coming_from.equals("product_activity")) {
            Intent intent = new Intent(this, ProductActivity.class);
            startActivity(intent);
        }

        finish();
    }
}
