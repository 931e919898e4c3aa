/*
 * Shows the signed-in user's account: name and initials, a free or premium plan marker, query
 * usage, email and API key. onCreate wires the views in init. When NetworkModel reports
 * connectivity, it fetches the account details with the stored API key and loads an ad into the
 * container; otherwise it shows a no-internet toast. Response code 1 fills the views through
 * initializationOfValues. Code 0, an HTTP error or a failed call shows a toast and hides the
 * loading spinner. The upgrade layout opens ProductActivity.
 */
package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.NetworkModel;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;
import com.mellenor.plagchecker.models.retrofit.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ProfileActivity";
    private TextView name_tv, queries_tv, emailAddress_tv, apiKey_tv, shortName_tv;
    private ProgressBar loading_pb, progressBar;
    private ImageView free_check_iv, premium_check_iv;
    private CommonModel commonModel;
    private FrameLayout adContainerView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(getString(R.string.profile));
        init();

        if (NetworkModel.checkInternetConnectivity(this)) {
            getAccountDetails(commonModel.getUserAPIKey());
            commonModel.loadAds(adContainerView, 0);
        } else {
            commonModel.callToast(getString(R.string.no_internet));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating items, so the options menu is shown but empty.
        return true;
    }

    private void init() {

        adContainerView = findViewById(R.id.profile_ad_view_container);

        commonModel = CommonModel.getInstance(this);
        name_tv = findViewById(R.id.profile_name_tv);
        shortName_tv = findViewById(R.id.profile_name_short_tv);
        queries_tv = findViewById(R.id.profile_counter_tv);
        free_check_iv = findViewById(R.id.profile_free_check_iv);
        premium_check_iv = findViewById(R.id.profile_premium_check_iv);
        emailAddress_tv = findViewById(R.id.profile_email_et);
        apiKey_tv = findViewById(R.id.profile_api_et);
        progressBar = findViewById(R.id.profile_pb);
        loading_pb = findViewById(R.id.profile_loading_pb);
        FrameLayout upgrade_btn = findViewById(R.id.profile_upgrade_layout);
        upgrade_btn.setOnClickListener(this);
    }

    /**
     * Fills the views from one successful account response and hides the loading spinner at the
     * end.
     */
    private void initializationOfValues(AccountDetailModel accountDetailModel) {

        name_tv.setText(accountDetailModel.getUser_name());
        getNameFirstLetters(accountDetailModel.getUser_name());

        // Premium "0" tints the free marker green and the premium marker grey, and "1" does the
        // reverse; any other value leaves both tints unchanged.
        if (accountDetailModel.getPremium().equals("0")) {
            ImageViewCompat.setImageTintList(free_check_iv, ColorStateList.valueOf(Color.parseColor("#278569")));
            ImageViewCompat.setImageTintList(premium_check_iv, ColorStateList.valueOf(Color.parseColor("#B99C9999")));
        }

        if (accountDetailModel.getPremium().equals("1")) {
            ImageViewCompat.setImageTintList(premium_check_iv, ColorStateList.valueOf(Color.parseColor("#278569")));
            ImageViewCompat.setImageTintList(free_check_iv, ColorStateList.valueOf(Color.parseColor("#B99C9999")));
        }

        String queries_limit = accountDetailModel.getQueries_limit();
        String queries_used = accountDetailModel.getQueries_used();
        // Shown as used/limit, for example "3/10". The same strings set the progress bar to 3 out
        // of a maximum of 10.
        queries_tv.setText(queries_used.concat("/").concat((queries_limit)));
        // Integer.parseInt throws NumberFormatException if either count is not a plain integer
        // string.
        progressBar.setMax(Integer.parseInt(queries_limit));
        progressBar.setProgress(Integer.parseInt(queries_used));

        emailAddress_tv.setText(accountDetailModel.getUser_email());
        apiKey_tv.setText(accountDetailModel.getApi_key());

        loading_pb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.profile_upgrade_layout) {
            Intent intent = new Intent(this, ProductActivity.class);
            // Passes the "coming_from" extra with the value "profile" to ProductActivity.
            intent.putExtra("coming_from", "profile");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void getAccountDetails(String apiKey) {

        // The spinner is hidden on every outcome handled below; a response code other than 0 or 1
        // leaves it visible.
        loading_pb.setVisibility(View.VISIBLE);
        Call<AccountDetailModel> call = ApiClient.getInstance().getApi().getAccountDetails(apiKey);
        call.enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<AccountDetailModel> call, @NonNull Response<AccountDetailModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    AccountDetailModel accountDetailModel = response.body();
                    if (accountDetailModel != null) {
                        // Response code 0 carries a server error message, which is shown as a
                        // toast.
                        if (accountDetailModel.getResponse() == 0) {
                            commonModel.callToast(accountDetailModel.getError());
                            loading_pb.setVisibility(View.INVISIBLE);
                        } else if (accountDetailModel.getResponse() == 1) {
                            initializationOfValues(accountDetailModel);
                        }
                    }
                } else {
                    commonModel.callToast(response.message());
                    loading_pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AccountDetailModel> call, @NonNull Throwable t) {
                commonModel.callToast(getString(R.string.some_thing_wrong));
                loading_pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds up to two upper-case initials from the first two space-separated words, for example
     * "alpha beta gamma" gives "AB". A single word leaves the second char as '\0', which is still
     * appended. An empty name, or one that starts with a space, has an empty first token, so
     * charAt(0) throws.
     */
    public void getNameFirstLetters(String name) {

        char firstLetter = '\0', secondLetter = '\0';

        String[] split = name.split(" ");
        if (split.length >= 1) {
            firstLetter = name.split(" ")[0].toUpperCase().charAt(0);
        }

        if (split.length > 1) {
            secondLetter = name.split(" ")[1].toUpperCase().charAt(0);
        }

        shortName_tv.setText(String.valueOf(firstLetter).concat(String.valueOf(secondLetter)));
    }
}
