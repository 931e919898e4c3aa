/*
 * Registers a new account from a name, email and password, then stores the returned user id and
 * API key in the login_sp preferences and restarts at SplashActivity. onCreate fills in the name
 * and email from the "name" and "email" extras of the starting intent. It also turns part of the
 * policy text into a red link to PrivacyPolicyActivity. The sign-up button checks connectivity
 * before sending the request. Sign-in and back both lead to LoginActivity, and the up arrow goes
 * through the same back handling.
 */
package com.mellenor.plagchecker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SignUpActivity";

    private TextInputEditText fullName_et, email_et, password_et;
    private ProgressBar progressBar;
    /**
     * The editor is created once in init and reused for the single write after a successful
     * registration.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        init();
        Intent intent = getIntent();
        // A missing extra yields null, which setText shows as an empty field.
        String name = intent.getStringExtra("name");
        String email = intent.getStringExtra("email");
        fullName_et.setText(name);
        email_et.setText(email);

        String text = getString(R.string.privacy_policy_term);
        SpannableString spannableString = new SpannableString(text);

       // onClick opens the policy screen. updateDrawState keeps the default link styling from
       // super but forces the text colour to red.
       ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SignUpActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }
        };

        // Characters 32 to 45 of the resource text become the link, since the end index 46 is
        // exclusive. If the string is shorter than 46 characters, setSpan throws, so these indices
        // must stay in step with the string.
        spannableString.setSpan(clickableSpan, 32, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = findViewById(R.id.signUp_privacy_tv);
        textView.setText(spannableString);
        // LinkMovementMethod is what lets the span receive taps; without it the text would only
        // show red.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUp_back_iv :
                onBackPressed();
                break;

            case R.id.signUp_signIn_tv :
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            case R.id.signUp_signUp_btn :
                // Connectivity is checked before the fields are read, so taps while offline never
                // reach the server.
                if (NetworkModel.checkInternetConnectivity(this)) {
                    // Name and email are trimmed, but the password is sent exactly as typed, so
                    // leading or trailing spaces in it count.
                    String fullName = fullName_et.getText().toString().trim();
                    String email = email_et.getText().toString().trim();
                    String password = password_et.getText().toString();
                    registerUserCallBack(fullName, email, password);
                } else {
                    callToast(getString(R.string.internet_connection));
                }
                break;
        }
    }

    private void init() {
        fullName_et = findViewById(R.id.signUp_fullName_et);
        email_et = findViewById(R.id.signUp_email_et);
        password_et = findViewById(R.id.signUp_password_et);

        progressBar = findViewById(R.id.signUp_pb);

        findViewById(R.id.signUp_signUp_btn).setOnClickListener(this);
        findViewById(R.id.signUp_signIn_tv).setOnClickListener(this);
        findViewById(R.id.signUp_back_iv).setOnClickListener(this);

        sharedPreferences = getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Toasts are centred on the screen instead of appearing at the default bottom position.
     */
    private void callToast(CharSequence text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // LoginActivity is started and this activity finished before the default back handling
        // runs, so back always leads to the login screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the user's entries together with the fixed values "true" and "Android". The call is
     * asynchronous, and its callbacks run on the main thread.
     */
    private void registerUserCallBack(String fullName, String email, String password) {
        progressBar.setVisibility(View.VISIBLE);
        Call<AccountDetailModel> accountDetailCall = ApiClient.getInstance().getApi().registerUser(fullName, email, password, "true", "Android");

        accountDetailCall.enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                if (!(response.isSuccessful())) {
                    // On an HTTP error, the status message from the response is shown.
                    callToast(response.message());
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }

                AccountDetailModel accountDetailModel = response.body();
                progressBar.setVisibility(View.INVISIBLE);

                if (accountDetailModel != null) {
                    // Code 0 shows the server's error text and keeps the user on the form.
                    if (accountDetailModel.getResponse() == 0) {
                        callToast(accountDetailModel.getError());
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Code 1 stores the id and key with apply, which updates the in-memory
                    // preferences at once and writes to disk in the background.
                    if (accountDetailModel.getResponse() == 1) {
                        editor.putString("user_id", accountDetailModel.getUser_id());
                        editor.putString("api_key", accountDetailModel.getApi_key());
                        editor.apply();
                        progressBar.setVisibility(View.INVISIBLE);
                        startActivity(new Intent(SignUpActivity.this, SplashActivity.class));
                        finish();
                        // The toast is not tied to this window, so it still appears after finish.
                        callToast(getString(R.string.registration_successfully));
                    }
                } else {
                    // A successful status with no parsable body falls here.
                    callToast(getString(R.string.some_thing_wrong));
                }
            }

            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                // Shows the Throwable's cause; when there is none, string concatenation makes the
                // toast read "null".
                callToast( "" + t.getCause());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the options menu empty.
        return true;
    }
}
