/*
 * Builds a two-page ViewPager, login then sign-up, and ties the tab strip to it, so the tab labels
 * come from the adapter's page titles. Both fragments live in this activity's fragment manager.
 */
package com.mellenor.plagchecker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.adapter.ResultPagerAdapter;
import com.mellenor.plagchecker.fragments.login.LoginFragment;
import com.mellenor.plagchecker.fragments.login.SignUpFragment;

/**
 * Login and Google sign-up, one tab each. The fragments' account picker results come back to
 * them through this activity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ViewPager viewPager = findViewById(R.id.login_vp);
        TabLayout tabLayout = findViewById(R.id.login_tabs);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // other is held at started. The order of the addFragment calls fixes the positions: login
        // is page 0 and sign-up is page 1.
        ResultPagerAdapter adapter = new ResultPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new LoginFragment(), getString(R.string.tab_login));
        adapter.addFragment(new SignUpFragment(), getString(R.string.tab_sign_up));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
