/*
 * Runs the sign-up screen, which registers only through a device Google account. It uses the same
 * flow as the login screen: the account picker with request code 13, onActivityResult, then
 * registerUserV2. A result of 1 saves the user and opens HomeActivity. init also turns part of the
 * privacy text into a red link that opens PrivacyPolicyActivity. onAttach must run before
 * onCreateView, because init passes mActivity to CommonModel.
 */
package com.mellenor.plagchecker.fragments.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.AccountPicker;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.HomeActivity;
import com.mellenor.plagchecker.activities.PrivacyPolicyActivity;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends Fragment implements View.OnClickListener {

    private ProgressBar signUp_pb;
    private Activity mActivity;
    private CommonModel commonModel;

    private final static String TAG = "SignUpFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up,container,false);
        init(view);
        return view;
    }

    /**
     * Registers the Google button, creates CommonModel from the attached activity and builds the
     * clickable privacy text.
     */
    private void init(View view) {
        view.findViewById(R.id.suf_google_fl).setOnClickListener(this);
        signUp_pb = view.findViewById(R.id.suf_pb);
        commonModel = CommonModel.getInstance(mActivity);
        // The span set below covers characters 32 to 45 of this string, so the resource must be at
        // least 46 characters long or setSpan throws. Changing its wording means moving those
        // offsets to match.
        String privacy_text = getString(R.string.privacy_policy_term);
        SpannableString ss = new SpannableString(privacy_text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The host is not finished here, so back from the privacy page returns to this
                // screen.
                Intent intent = new Intent(mActivity,PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The base call applies the default link styling, including the underline. The
                // next line then replaces only the color with red.
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }
        };
        // Fixed character range of the privacy policy link in the text
        ss.setSpan(clickableSpan,32,46,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView privacy_policy_tv = view.findViewById(R.id.suf_privacy_tv);
        privacy_policy_tv.setText(ss);
        // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpan.
        privacy_policy_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // The Google frame is the only view registered in init, so it is the only id handled here.
        if (view.getId() == R.id.suf_google_fl) {
            getListOfEmailsFromMobile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the account picker request code
        if (requestCode == 13 && resultCode == Activity.RESULT_OK){
            if (data != null){
                String deviceEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                callLoginUsingGoogle(deviceEmail);
            }
        }
    }

    private void getListOfEmailsFromMobile(){
        if (NetworkModel.checkInternetConnectivity(mActivity)){
            List<String> allowType = new ArrayList<>();
            allowType.add("com.google");
            Intent i = AccountPicker.newChooseAccountIntent(
                    new AccountPicker.AccountChooserOptions.Builder()
                            .setAllowableAccountsTypes(allowType).build());
            // This must match the 13 checked in onActivityResult, or the picked account is
            // ignored.
            startActivityForResult(i, 13);
            // The spinner stays hidden while the picker is shown, and callLoginUsingGoogle makes
            // it visible again.
            signUp_pb.setVisibility(View.INVISIBLE);
        }else commonModel.callToast(getString(R.string.internet_connection));
    }

    private void callLoginUsingGoogle(String deviceEmail) {
        signUp_pb.setVisibility(View.VISIBLE);
        String[] emailUsername = deviceEmail.split("@");
        String username = emailUsername[0];
        ApiClient.getInstance().getApi().
                registerUserV2(username,deviceEmail,"1","Android").
                enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                if (response.body() != null && response.isSuccessful()){
                    AccountDetailModel model = response.body();
                    // 0 carries a server error message in getError, and 1 means the account is
                    // ready to use.
                    if (model.getResponse() == 0){
                        commonModel.callToast(model.getError());
                        signUp_pb.setVisibility(View.INVISIBLE);
                    }else if (model.getResponse() == 1){
                        commonModel.saveUserInformationToSp(model);
                        signUp_pb.setVisibility(View.INVISIBLE);
                        // The user may have left the screen while the request was pending.
                        if (!isAdded()) return;
                        startActivity(new Intent(mActivity,HomeActivity.class));mActivity.finish();
                    }
                }else {
                    // On a non-2xx status or an empty body, the toast shows the HTTP status
                    // message.
                    commonModel.callToast(response.message());
                    signUp_pb.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                // Network failures get this fixed text, unlike the server's own error text that is
                // shown when getResponse is 0.
                commonModel.callToast("Unable to signup try again");
                signUp_pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mActivity is stored only when the host is an Activity, and init and the callbacks depend
        // on it.
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }
    }
}
