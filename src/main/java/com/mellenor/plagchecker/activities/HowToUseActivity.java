/*
 * Inflates the activity_how_to_use layout on creation and has no other state or behaviour.
 */
package com.mellenor.plagchecker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.plagchecker.R;

/**
 * Shows how to use the app.
 */
public class HowToUseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
    }
}
