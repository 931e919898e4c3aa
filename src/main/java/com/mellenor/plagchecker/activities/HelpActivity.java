package com.mellenor.plagchecker.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;

/**
 * Help for signing in. It leads to the account search, and back always leads to LoginActivity.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        findViewById(R.id.help_find_account_btn).setOnClickListener(view -> {
            startActivity(new Intent(this, SearchUserActivity.class));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        super.onBackPressed();
    }
}
