/*
 * Shows a check's results in two swipeable tabs, the overall result and the matched sources, under
 * a toolbar with an up arrow, along with a banner ad and a preloaded interstitial ad. onCreate
 * runs init first because the banner load, the toolbar setup and the pager all use the views and
 * the CommonModel it looks up. Leaving the screen by the up arrow or the back key goes through
 * onBackPressed. That method shows the interstitial only to users whose premium flag is not "1",
 * and only if the ad has finished loading.
 */
package com.mellenor.plagchecker.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.adapter.ResultPagerAdapter;
import com.mellenor.plagchecker.fragments.result.MatchedSourceFragment;
import com.mellenor.plagchecker.fragments.result.OverAllResultFragment;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.utils;

import java.util.Objects;

public class ResultActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mMemberTab;
    /**
     * Created and set loading in onCreate, then read only at back press, where it is shown if
     * loading has completed by then.
     */
    private InterstitialAd interstitial_ad;
    private FrameLayout adContainerView;
    private CommonModel commonModel;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so it gets the same interstitial
        // handling as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        init();
        // Needs init to have run, since it uses both adContainerView and commonModel.
        commonModel.loadAds(adContainerView, 0);

        loadInterstitialAd();

        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.result);

        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException here if the theme supplies no action bar, before the up
        // arrow is enabled.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupViewPager(mViewPager);
        mMemberTab.setupWithViewPager(mViewPager);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadInterstitialAd()
    {
        // The completion callback is empty, and the ad request below is sent at once without
        // waiting for initialization to finish.
        MobileAds.initialize(ResultActivity.this, initializationStatus -> {
        });
        AdRequest adRequestInter = new AdRequest.Builder().build();

        interstitial_ad = new InterstitialAd(this);

        interstitial_ad.setAdUnitId(getString(R.string.interstitial_ads));

        interstitial_ad.loadAd(adRequestInter);
    }

    private void setupViewPager(ViewPager viewPager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state while the other stays started. Tab order follows the order of the
        // addFragment calls.
        ResultPagerAdapter adapter = new ResultPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new OverAllResultFragment(), getString(R.string.over_all_result));
        adapter.addFragment(new MatchedSourceFragment(), "Matched Sources");
        viewPager.setAdapter(adapter);
    }


    private void init() {
        // Shared static state that is set on every creation of this screen and is not reset when
        // it finishes.
        utils.displayHomeOrReport = true;
        mToolbar = findViewById(R.id.resultAct_toolbar);
        mViewPager = findViewById(R.id.resultAct_container);
        mMemberTab = findViewById(R.id.resultAct_tabs);
        adContainerView = findViewById(R.id.resultAct_ad_view_container);
        commonModel = CommonModel.getInstance(this);
    }


    @Override
    public void onBackPressed() {
        // Premium users, whose flag equals "1", leave without an ad. The early return keeps the
        // second super.onBackPressed below from running.
        if (!(commonModel.getIsUserPremium().isEmpty()) && commonModel.getIsUserPremium().equals("1")) {
            super.onBackPressed();
            finish();
            return;
        } else if (interstitial_ad != null && interstitial_ad.isLoaded()) {
                interstitial_ad.show();
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the options menu empty, so the up arrow
        // is the only toolbar action.
        return true;
    }


}
