/*
 * Takes an email from a text field, checks connectivity, then posts it to the forgot-password call
 * and reports the outcome in a toast. The click listener set in onCreate guards the request with
 * NetworkModel. sendForgotPassword shows the progress bar before enqueueing, and both callbacks
 * hide it again. The views and commonModel are assigned in onCreate and read later by the
 * callbacks, so they must be set before any click can reach sendForgotPassword.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.RetroForgotPasswordModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the typed email to the server's forgot-password call and shows its answer: the success
 * text, else the error.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText email_et;
    private ProgressBar progressBar;
    private CommonModel commonModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        email_et = findViewById(R.id.fp_email_et);
        progressBar = findViewById(R.id.fp_pb);
        commonModel = CommonModel.getInstance(this);

        // When offline, nothing is sent and only the connectivity toast appears. The email is
        // trimmed but not otherwise checked, so an empty string is posted as it is.
        findViewById(R.id.fp_send_btn).setOnClickListener(view -> {
            if (NetworkModel.checkInternetConnectivity(this)) {
                sendForgotPassword(email_et.getText().toString().trim());
            } else {
                commonModel.callToast(getString(R.string.internet_connection));
            }
        });
    }

    private void sendForgotPassword(String email) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApi().forgotPassword(email).enqueue(new Callback<RetroForgotPasswordModel>() {
            @Override
            public void onResponse(Call<RetroForgotPasswordModel> call, Response<RetroForgotPasswordModel> response) {
                progressBar.setVisibility(View.INVISIBLE);
                RetroForgotPasswordModel model = response.body();
                // An HTTP error status and an empty body both give the same fixed message. The
                // null check keeps model from being used when the body is absent.
                if (!response.isSuccessful() || model == null) {
                    commonModel.callToast("Server not responding try again");
                    return;
                }
                // The success text is preferred. When the reply has neither key, null is passed to
                // callToast.
                commonModel.callToast(model.getSuccess() != null ? model.getSuccess() : model.getError());
            }

            @Override
            public void onFailure(Call<RetroForgotPasswordModel> call, Throwable t) {
                commonModel.callToast(getString(R.string.some_thing_wrong));
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Back leads to LoginActivity, as the screens before this one finished themselves.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        super.onBackPressed();
    }
}
