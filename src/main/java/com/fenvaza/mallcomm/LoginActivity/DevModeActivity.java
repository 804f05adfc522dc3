/*
 * Shows the developer mode screen by placing a DevModeFragment in its container.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.os.Bundle;

import com.fenvaza.mallcomm.BaseActivity;
import com.mallcommapp.klepierre.R;

/**
 * The developer mode screen: hosts DevModeFragment (server choice and logs).
 */
public class DevModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_mode_activity);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, which a new one would replace.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dev_mode_container, new DevModeFragment())
                    .commit();
        }
    }
}
