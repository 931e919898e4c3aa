/*
 * Routes the user at launch according to what CommonModel holds. With no API key it opens
 * LoginActivity, and with a key and a stored user name it opens HomeActivity, each after a
 * one-second delay. With a key but no user name it first fetches the account details, saves them
 * through CommonModel and then opens HomeActivity. When that fetch fails, the user stays on this
 * screen with a toast.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private static final String  TAG = "SplashActivity";

    private ProgressBar progressBar;
    private CommonModel commonModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        commonModel = CommonModel.getInstance(this);
        progressBar = findViewById(R.id.splash_pb);

        // A key with an empty name means the account details must be fetched first. When offline,
        // only a toast is shown and no navigation happens, so the app stays on the splash screen.
        if (!commonModel.getUserAPIKey().isEmpty() && commonModel.getUserName().isEmpty()) {
                if (NetworkModel.checkInternetConnectivity(this)) {
                    getAccountDetails(commonModel.getUserAPIKey());
                } else {
                    commonModel.callToast(getString(R.string.no_internet));
                }
        } else if (commonModel.getUserAPIKey().isEmpty()) {
            // Posting to a Handler on the main looper runs the navigation on the UI thread after
            // 1000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }, 1000);
        } else if (!commonModel.getUserAPIKey().isEmpty()) {
            Log.d(TAG, "onCreate: third if called");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }, 1000);
        }
    }

    /**
     * Sends the stored API key in an asynchronous request. On success, the callback saves the
     * returned details and moves on to HomeActivity.
     */
    private void getAccountDetails(String api) {
        progressBar.setVisibility(View.VISIBLE);
        Call<AccountDetailModel> accountDetailCall = ApiClient.getInstance().getApi().getAccountDetails(api);

        accountDetailCall.enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                // On an HTTP error, the response's status message is shown and the user stays
                // here.
                if (!(response.isSuccessful())) {
                    commonModel.callToast(response.message());
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }

                AccountDetailModel accountDetailModel = response.body();

                // A null body, or a code other than 0 or 1, produces no toast and no navigation.
                if (accountDetailModel != null) {
                    if (accountDetailModel.getResponse() == 0) {
                        commonModel.callToast(accountDetailModel.getError());
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    if (accountDetailModel.getResponse() == 1) {
                        // Saved before HomeActivity is started, so the account data is stored by
                        // the time the home screen opens.
                        commonModel.saveUserInformationToSp(accountDetailModel);
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                // Network or parsing failures show a generic message instead of the error's
                // details.
                commonModel.callToast(getString(R.string.some_thing_wrong));
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}
