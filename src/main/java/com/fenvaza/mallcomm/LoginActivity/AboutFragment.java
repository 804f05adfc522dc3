/*
 * Builds the about screen, filling in fixed version, build and release text and picking one of
 * four visual styles from DeviceUtils flags. It keeps the change-region button label current on
 * resume and after each region toggle. A hidden gesture of 10 taps on the about text shows or
 * hides region support, but only where regions are supported.
 */
package com.fenvaza.mallcomm.LoginActivity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.MallcommApplication;

public class AboutFragment extends Fragment {
	/**
	 * Shared by both directions of the hidden gesture. It is reset to 0 only after a toggle, so
	 * taps add up across resumes of the same fragment.
	 */
	private int tapCount = 0;

	public void updateRegionButton() {
		// getView is null before onCreateView or after the view is destroyed; the update is then
		// skipped.
		View view = getView();
		if (view != null) {
			Button button = view.findViewById(R.id.button_change_region);
			RegionHelper.updateRegionButton(button);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume so region changes made elsewhere show here.
		updateRegionButton();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.about_fragment, container, false);
		AppCompatImageView imageViewLogo = res.findViewById(R.id.image_view_logo);
		TextView textViewAppName = res.findViewById(R.id.text_view_app_name);
		TextView textViewAppVersion = res.findViewById(R.id.text_view_app_version);
		TextView textViewAppBuild = res.findViewById(R.id.text_view_app_build);
		TextView textViewRelease = res.findViewById(R.id.text_view_release);
		TextView textViewByClient = res.findViewById(R.id.text_view_by_client);
		TextView textViewAboutText = res.findViewById(R.id.text_view_about_text);

		// Update values
		textViewAppVersion.setText("Version 2.0.0");
		textViewAppBuild.setText("Build 26");
		textViewRelease.setText("Release 4.1.27ca");
		View button = res.findViewById(R.id.button_change_region);
		// The instanceof test also skips the colour change when the view is missing.
		if (button instanceof Button)
			((Button) button).setTextColor(Color.BLACK);

		Typeface reg = DeviceUtils.getTypeface(getContext(), getString(R.string.font_normal));

		// The style branches exclude each other, so the first flag that is true wins, in this
		// order: branded, light text, logo with tagline, then the default byline.
		if (DeviceUtils.isBrandedAboutScreen()) {
			// Center Logo
			imageViewLogo.setImageResource(R.drawable.main_logo);
			imageViewLogo.setVisibility(View.VISIBLE);
			// Hide App Name
			textViewAppName.setVisibility(View.GONE);
			// Hide "By Client" text
			textViewByClient.setVisibility(View.GONE);
			// App Background
			res.setBackgroundResource(R.drawable.intro_background);
			// update text colors to white
			textViewAppVersion.setTextColor(Color.WHITE);
			textViewAppBuild.setTextColor(Color.WHITE);
			textViewRelease.setTextColor(Color.WHITE);
			textViewAboutText.setTextColor(Color.WHITE);

			// Reduce the logo height
			imageViewLogo.getLayoutParams().height = Math.round(DensityUtils.dpToPx(80.0F, getContext()));

		} else if (DeviceUtils.usesLightAboutText()) {
			textViewAppName.setTextColor(Color.WHITE);
			textViewAppVersion.setTextColor(Color.WHITE);
			textViewRelease.setTextColor(Color.WHITE);
			textViewAppBuild.setTextColor(Color.WHITE);
			textViewAboutText.setTextColor(Color.WHITE);
		} else if (DeviceUtils.showsLogoWithTagline()) {
			// show logo, hide by client and adjust name text
			imageViewLogo.setImageResource(R.drawable.main_logo);
			imageViewLogo.setVisibility(View.VISIBLE);
			textViewByClient.setVisibility(View.GONE);

			// adjust name text
			textViewAppName.setText(MallcommApplication.getStringResource(R.string.walkthrough1_text2));
			textViewAppName.setTypeface(DeviceUtils.getTypeface(getContext(), getString(R.string.font_slide1Text2)));

		} else {
			// Make sure it is visible
			textViewByClient.setVisibility(View.VISIBLE);

			textViewByClient.setText(DeviceUtils.getByLineName());
			textViewByClient.setTypeface(reg);
		}

		// Runs after the branches, so it hides the byline even when the default branch has just
		// made it visible.
		if (DeviceUtils.hidesByClientText()) { // "by client" hidden
			textViewByClient.setVisibility(View.GONE);
		}

		// These three fonts are applied in every style; the app name keeps its layout font except
		// in the tagline style.
		textViewAppBuild.setTypeface(reg);
		textViewAppVersion.setTypeface(reg);
		textViewRelease.setTypeface(reg);

		return res;
	}

	public void onClick(final View _view) {
		if (_view != null) {
			switch (_view.getId()) {
			case R.id.button_change_region:
				// After the toggle completes, the callback relabels the button to match the new
				// region.
				RegionHelper.toggleRegion(_view.getContext(), result -> updateRegionButton());
				break;
			case R.id.text_view_about_text:
				// Taps are counted only when regions are supported; otherwise they are ignored and
				// the counter is unchanged.
				if (RegionHelper.getInstance().isRegionSupported()) {
					if (RegionHelper.getInstance().isRegionSupportVisible()) {
						tapCount++;
						// The tenth tap flips visibility and resets the count, so hiding support
						// again takes another ten taps.
						if (tapCount >= 10) {
							RegionHelper.getInstance().hideRegionSupport();
							updateRegionButton();
							tapCount = 0;
						}
					} else {
						tapCount++;
						if (tapCount >= 10) {
							// Mirrors the branch above: ten taps while support is hidden make it
							// visible and refresh the button.
							RegionHelper.getInstance().showRegionSupport();
							updateRegionButton();
							tapCount = 0;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
