/*
 * Singleton helper that reads and writes the user's account fields in the private "login_sp"
 * preferences file, shows centered short toasts, and places banner ads. getInstance stores the
 * passed Context in a static field shared by every caller, so each method works on whichever
 * Context was passed last. getAdSize casts that Context to Activity, so the latest Context must be
 * an Activity when a banner is loaded. saveUserInformationToSp writes the keys the getters read,
 * and loadAds reads the "premium" value to choose between hiding the ad container and loading a
 * banner.
 */
package com.mellenor.plagchecker.models.others;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.retrofit.AccountDetailModel;

public class CommonModel {

    public static final String START_SERVICE_ACTION = "com.mellenor.plagchecker.models.others.start";
    public static final String STOP_SERVICE_ACTION = "com.mellenor.plagchecker.models.others.stop";

    /**
     * Created when the class loads; every getInstance call returns this same object.
     */
    private static final CommonModel mInstance = new CommonModel();
    /**
     * Overwritten on each getInstance call and static, so it outlives the caller and is shared by
     * all users of the singleton.
     */
    private static Context mContext;

    public static CommonModel getInstance(final Context context) {
        mContext = context;
        return mInstance;
    }

    public String getUserAPIKey() {
        // The same file and mode that saveUserInformationToSp writes. A missing key returns an
        // empty string.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("api_key", "");
    }

    /**
     * Returns the stored "premium" string, or an empty string when none is saved; loadAds treats
     * only "1" as premium.
     */
    public String getIsUserPremium() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("premium", "");
    }

    public String getUserEmail() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        // Unlike the other getters, falls back to a fixed placeholder rather than an empty string
        // when no email was saved.
        return sharedPreferences.getString("user_email", "contact@mail.example");
    }

    public String getUserName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_name", "");
    }

    public String getProductName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pro_name", "");
    }

    public void callToast(CharSequence message) {
        // Uses the stored Context, so the toast is tied to whichever Context getInstance received
        // last.
        Toast t = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // Centers the toast with zero x and y offsets.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void saveUserInformationToSp(final AccountDetailModel model) {
        SharedPreferences sp = mContext.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Each value is stored as a string under a fixed key that the getters above read by the
        // same name.
        editor.putString("user_id", model.getUser_id());
        editor.putString("api_key", model.getApi_key());
        editor.putString("user_name", model.getUser_name());
        editor.putString("user_email", model.getUser_email());
        editor.putString("queries_limit", model.getQueries_limit());
        editor.putString("pro_name", model.getProduct_name());
        editor.putString("queries_used", model.getQueries_used());
        editor.putString("premium", model.getPremium());
        editor.putString("verified", model.getVerified());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right afterwards already sees the new values.
        editor.apply();
    }

    //load ads according to user's premium status
    public void loadAds(FrameLayout adContainerView, int requestCode, RelativeLayout... layouts) {
        // With requestCode 1, layouts[0] must be passed and its layout params must be
        // RelativeLayout params; other codes ignore layouts. Example: premium "1" with requestCode
        // 1 hides the ad container and aligns layouts[0] to its parent's bottom; premium "0" or an
        // empty string initializes Mobile Ads and loads a banner.
        String premium = getIsUserPremium();

        if (premium.equals("1")) {
            adContainerView.setVisibility(View.GONE);
            if (requestCode == 1) {
                // The cast throws ClassCastException unless layouts[0] sits in a RelativeLayout;
                // the rule aligns it to the parent's bottom edge once the ad container is gone.
                RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams) layouts[0].getLayoutParams();
                layPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layouts[0].setLayoutParams(layPar);
            }
        } else {
            // The initialization callback is empty, and the banner request is made right after it
            // without waiting for initialization to finish.
            MobileAds.initialize(mContext, initializationStatus -> { });
            if (!premium.equals("1")) {
                loadBanner(adContainerView);
            }
        }
    }
    // Load banner ads
    private void loadBanner(FrameLayout adContainerView) {

        // A new AdView is built on every call, and removeAllViews drops any earlier one so the
        // container holds only this banner.
        AdView adView = new AdView(mContext);
        // The ad unit id is read from the banner_ads string resource.
        adView.setAdUnitId(mContext.getString(R.string.banner_ads));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The size is set before loadAd because an AdView must have a size before it can load an
        // ad.
        adView.setAdSize(getAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Throws ClassCastException if the stored Context is not an Activity, since the window manager
     * is taken from it.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels: for example, 1080 px at density 2.75
        // gives 392.7, which is truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }
}
