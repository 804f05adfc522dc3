/*
 * Shows the about screen with a logo toolbar. Clicks from the layout are forwarded to the embedded
 * AboutFragment. Taps on the toolbar count toward enabling developer mode, and once it is enabled
 * they open DevModeActivity.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.BaseActivity;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.ToolbarHelper;

public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle _savedinstance) {
		super.onCreate(_savedinstance);

		setContentView(R.layout.about_activity);
		ToolbarHelper.setupLogoToolbar(this, true);
		findViewById(R.id.toolbar).setOnClickListener(this::onClickToolBar);
	}

	public void onClick(View _view) {
		// The click is forwarded only if the about_fragment container holds an AboutFragment;
		// otherwise it is ignored.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.about_fragment);
		if (fragment instanceof AboutFragment)
			((AboutFragment) fragment).onClick(_view);
	}

	public void onClickToolBar(View _view) {
		DeveloperMode devmode = DeveloperMode.getInstance();

		// A tap is registered only while developer mode is off. The second check runs after it, so
		// the tap that enables the mode already opens DevModeActivity, and every later tap opens
		// it directly.
		if (!devmode.isEnabled())
			devmode.registerTap();
		if (devmode.isEnabled()) {
			Intent intent = new Intent(this, DevModeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's home (up) button acts like back.
		case android.R.id.home:
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
