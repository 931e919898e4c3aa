/*
 * Inflates the activity_privacy_policy layout on creation and has no other state or behaviour.
 */
package com.mellenor.plagchecker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
