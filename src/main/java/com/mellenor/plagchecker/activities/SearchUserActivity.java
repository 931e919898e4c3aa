/*
 * Checks whether an email belongs to an account and, depending on the server's answer, reveals
 * either a not-found panel or a forgot-password panel. The search button first runs a quick local
 * format check. It then starts an asynchronous Retrofit call whose callback runs on the main
 * thread and updates the progress bar, a toast and one panel. The login and forgot-password
 * buttons each open their own screen and finish this one, and back leads to HelpActivity.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SearchUserActivity";

    private ProgressBar progressBar;
    private EditText email_et;
    private CommonModel commonModel;
    private LinearLayout emailNotFound_ll;
    private LinearLayout forgotPassword_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_user);

        init();
    }

    private void init() {
        emailNotFound_ll = findViewById(R.id.su_emailNotExist_ll);
        forgotPassword_ll = findViewById(R.id.su_forgotPassword_ll);

        // This activity is the single listener for all four buttons, and onClick dispatches on the
        // view id.
        findViewById(R.id.su_back_tv).setOnClickListener(this);
        findViewById(R.id.su_search_btn).setOnClickListener(this);
        findViewById(R.id.su_login_btn).setOnClickListener(this);
        findViewById(R.id.su_forgotPassword_btn).setOnClickListener(this);

        progressBar = findViewById(R.id.su_pb);

        commonModel = CommonModel.getInstance(this);
        email_et = findViewById(R.id.su_email_et);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.su_back_tv:
                onBackPressed();
                break;

            case R.id.su_search_btn:
                String email = email_et.getText().toString();

                if (!(email.contains("@")) || !(email.contains(".")) || email.length() <= 5) {
                    commonModel.callToast("Email format not valid");
                    return;
                }

                searUserWithEmail(email);
                break;

            case R.id.su_login_btn:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            case R.id.su_forgotPassword_btn:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back always leads to HelpActivity, whichever screen opened this one.
        super.onBackPressed();
        startActivity(new Intent(this, HelpActivity.class));
        finish();
    }

    /**
     * Shows the progress bar, then enqueues checkIsUserExist so the request runs off the main
     * thread. Each callback path below hides the bar again.
     */
    private void searUserWithEmail(String email) {
        progressBar.setVisibility(View.VISIBLE);
        Call<AccountDetailModel> accountDetailCall = ApiClient.getInstance().getApi().checkIsUserExist(email);

        accountDetailCall.enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                // On an HTTP error status the body is not examined, only a generic toast is shown.
                if (!(response.isSuccessful())) {
                    commonModel.callToast("Server not responding try again");
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }

                // Hidden here for every successful status, so the later hide calls only repeat it.
                progressBar.setVisibility(View.INVISIBLE);
                if (response.body() != null) {
                    AccountDetailModel accountDetailModel = response.body();

                    if (accountDetailModel != null) {
                        // Code 0 shows the server's success text and reveals the not-found panel.
                        if (accountDetailModel.getResponse() == 0) {
                            commonModel.callToast(accountDetailModel.getSuccess());
                            progressBar.setVisibility(View.INVISIBLE);
                            emailNotFound_ll.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Code 1 reveals the forgot-password panel instead. Any other code leaves
                        // both panels as they were.
                        if (accountDetailModel.getResponse() == 1) {
                            Log.d(TAG, "onResponse: " + accountDetailModel);
                            commonModel.callToast(accountDetailModel.getSuccess());
                            progressBar.setVisibility(View.INVISIBLE);
                            forgotPassword_ll.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        commonModel.callToast(getString(R.string.unable_to_login));
                    }
                } else {
                    commonModel.callToast("No response");
                }
            }

            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                // Reached on network or parsing failure, as distinct from an HTTP error status,
                // which goes to onResponse.
                commonModel.callToast(getString(R.string.login_request_not_success));
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

}
