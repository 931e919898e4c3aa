/*
 * Inflates cust_demo through data binding and fills its user variable once, in onCreate, with a
 * DemoModel built from the stored user name.
 */
package com.mellenor.plagchecker.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.databinding.CustDemoBinding;
import com.mellenor.plagchecker.models.DemoModel;
import com.mellenor.plagchecker.models.others.CommonModel;

/**
 * Opened from the background check's notifications. Shows cust_demo bound to the signed-in
 * user's name.
 */
public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustDemoBinding binding = DataBindingUtil.setContentView(this, R.layout.cust_demo);
        // The other three DemoModel arguments are constants, so only the name differs from one
        // launch to the next.
        binding.setUser(new DemoModel(CommonModel.getInstance(this).getUserName(), true, 0, R.mipmap.ic_launcher));
    }
}
