package com.valtavo.unblock.unlimited.free.proxyvpn.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.unblock.unlimited.free.proxyvpn.R;

/** Shows the privacy policy, opened from the splash screen. */
public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
