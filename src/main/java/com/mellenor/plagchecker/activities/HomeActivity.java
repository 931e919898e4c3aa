package com.mellenor.plagchecker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.fragments.home.AccountFragment;
import com.mellenor.plagchecker.fragments.home.HomeFragment;
import com.mellenor.plagchecker.fragments.home.PlanFragment;
import com.mellenor.plagchecker.fragments.home.ReportFragment;

import java.util.Objects;

/**
 * Shows one section at a time, chosen in the bottom navigation: check, reports, plans and
 * account. Each section sets the action bar title itself.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        BottomNavigationView bottomNavigationView = findViewById(R.id.home_bottom_nav);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_reports) {
                showFragment(new ReportFragment());
            } else if (id == R.id.nav_plans) {
                showFragment(new PlanFragment());
            } else if (id == R.id.nav_account) {
                showFragment(new AccountFragment());
            } else {
                showFragment(new HomeFragment());
            }
            return true;
        });

        // The check section comes first. After a recreation the fragment manager restores the
        // shown section itself.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container_fl, fragment).commit();
    }

    public void setActionBarTitle(String title) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }
}
