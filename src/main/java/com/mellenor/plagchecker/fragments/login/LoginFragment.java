/*
 * Runs the login screen, which offers two ways in: email and password through the loginUser API,
 * or a device Google account through registerUserV2. onClick routes each tap by view id. The email
 * path checks connectivity and non-empty fields before calling emailSignInMethod. The Google path
 * launches the account picker with request code 13, and onActivityResult passes the chosen account
 * name on to callLoginUsingGoogle. Both calls treat getResponse 1 as success: they save the user
 * through CommonModel, start HomeActivity and finish the host. onAttach must have set mActivity
 * before onCreateView, because init uses it.
 */
package com.mellenor.plagchecker.fragments.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.AccountPicker;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.HelpActivity;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Read only when the sign-in button is tapped; their trimmed text becomes the loginUser
     * arguments.
     */
    private EditText email_et,password_et;
    private ProgressBar login_pb;
    /**
     * Set in onAttach, which runs before onCreateView, so init can already hand it to
     * CommonModel.getInstance.
     */
    private Activity mActivity;
    private CommonModel commonModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login,container,false);
        init(view);
        return view;
    }

    /**
     * Each clickable view registered here must also have a matching id branch in onClick, or its
     * taps do nothing.
     */
    private void init(View view) {
        view.findViewById(R.id.lf_google_fl).setOnClickListener(this);
        view.findViewById(R.id.lf_signIn_btn).setOnClickListener(this);
        view.findViewById(R.id.lf_help_tv).setOnClickListener(this);
        email_et = view.findViewById(R.id.lf_email_et);
        password_et = view.findViewById(R.id.lf_password_et);
        login_pb = view.findViewById(R.id.lf_pb);
        commonModel = CommonModel.getInstance(mActivity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lf_google_fl) {
            getListOfEmailsFromMobile();
        } else if (id == R.id.lf_signIn_btn) {
            if (NetworkModel.checkInternetConnectivity(mActivity)){
                if(!email_et.getText().toString().trim().isEmpty() &&
                        !password_et.getText().toString().trim().isEmpty()){
                    emailSignInMethod(email_et.getText().toString().trim(),
                            password_et.getText().toString().trim());
                }else {
                    commonModel.callToast(getString(R.string.emai_or_pass_empty));
                }
            }else commonModel.callToast(getString(R.string.internet_connection));
        } else if (id == R.id.lf_help_tv) {
            // Finishing the host removes the login screen from the back stack, so pressing back in
            // Help does not return here.
            startActivity(new Intent(mActivity, HelpActivity.class));mActivity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the account picker request code
        if (requestCode == 13 && resultCode == Activity.RESULT_OK){
            if (data != null){
                // The picker returns the chosen account's name under this key, and for
                // "com.google" accounts that name is used as the email.
                String deviceEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                callLoginUsingGoogle(deviceEmail);
            }
        }
    }
    /**
     * Shows the spinner and sends the request asynchronously. In the reply, getResponse 0 means a
     * server-side error whose text comes from getError, and 1 means success.
     */
    private void emailSignInMethod(String email, String password) {
        login_pb.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getApi().loginUser(email, password).
                enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                // A missing body and a non-2xx status are handled alike, with one fixed message.
                if (response.body() != null && response.isSuccessful()){
                    AccountDetailModel model = response.body();
                    if (model.getResponse() != null){
                        if (model.getResponse() == 0){
                            commonModel.callToast(model.getError());
                            login_pb.setVisibility(View.INVISIBLE);
                        } else if (model.getResponse() == 1){
                            // The user data is saved before the isAdded check, so a successful
                            // login is stored even if the screen has already gone.
                            commonModel.saveUserInformationToSp(model);
                            // The user may have left the screen while the request was pending.
                            if (!isAdded()) return;
                            startActivity(new Intent(mActivity, HomeActivity.class));mActivity.finish();
                        }
                    }
                }else {
                    commonModel.callToast("Server not responding try again");
                    login_pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AccountDetailModel> call, Throwable t) {
                // getString needs an attached fragment, so a failure that arrives after the user
                // has left is dropped silently.
                if (!isAdded()) return;
                commonModel.callToast(getString(R.string.login_request_not_success));
                login_pb.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * The chooser only offers accounts of type "com.google". Its result returns to
     * onActivityResult under request code 13, so the two numbers must stay equal.
     */
    private void getListOfEmailsFromMobile() {
        if (NetworkModel.checkInternetConnectivity(mActivity)){
            List<String> allowType = new ArrayList<>();
            allowType.add("com.google");
            Intent i = AccountPicker.newChooseAccountIntent(
                    new AccountPicker.AccountChooserOptions.Builder()
                            .setAllowableAccountsTypes(allowType).build());
            startActivityForResult(i, 13);
            // The spinner stays hidden while the picker is open, and callLoginUsingGoogle shows it
            // again once an account is picked.
            login_pb.setVisibility(View.INVISIBLE);
        }else commonModel.callToast(getString(R.string.internet_connection));
    }

    private void callLoginUsingGoogle(String deviceEmail) {
        login_pb.setVisibility(View.VISIBLE);
        String[] emailUsername = deviceEmail.split("@");
        String username = emailUsername[0];
        ApiClient.getInstance().getApi().
                registerUserV2(username,deviceEmail,"1","Android").
                enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                if (response.body() != null && response.isSuccessful()){
                    AccountDetailModel model = response.body();
                    // Same convention as the email path: 0 shows the server's error text, and 1
                    // stores the user and moves to HomeActivity.
                    if (model.getResponse() == 0){
                        commonModel.callToast(model.getError());
                        login_pb.setVisibility(View.INVISIBLE);
                    }else if (model.getResponse() == 1){
                        commonModel.saveUserInformationToSp(model);
                        login_pb.setVisibility(View.INVISIBLE);
                        // The spinner is hidden and the data saved before this check, so only the
                        // navigation is skipped when the fragment is detached.
                        if (!isAdded()) return;
                        startActivity(new Intent(mActivity,HomeActivity.class));mActivity.finish();
                    }
                }else {
                    // On an HTTP failure, the toast shows the response's status message instead of
                    // fixed text.
                    commonModel.callToast(response.message());
                    login_pb.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                if (!isAdded()) return;
                commonModel.callToast(getString(R.string.unable_to_login));
                login_pb.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mActivity is only assigned when the host is an Activity, and every later use of it
        // relies on that.
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }
}
