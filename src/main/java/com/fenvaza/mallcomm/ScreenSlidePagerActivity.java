/*
 * Shows a three-page swipeable walkthrough in which each page is a SlidePageFragment told its
 * index through its arguments. The activity also holds the two handlers that open the login screen
 * or start a new-profile registration for the app's own centre. An extra background view is made
 * visible only when DeviceUtils.isAppVariant26() is true.
 */
package com.fenvaza.mallcomm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.Registration.RegisterActivity;
import com.mallcommapp.klepierre.R;

/**
 * The walkthrough shown to signed-out users when the new login flow is off: three swipeable
 * pages (SlidePageFragment) whose buttons lead to login or registration.
 */
public class ScreenSlidePagerActivity extends BaseActivity {
    private static final int PAGE_COUNT = 3;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenSlidePagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        if (DeviceUtils.isAppVariant26())
            findViewById(R.id.walkthrough_kenburns).setVisibility(View.VISIBLE);
        ViewPager pager = findViewById(R.id.pager);
        // With this behaviour only the page on screen is resumed; the state adapter may drop pages
        // out of view and rebuild them through getItem.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                SlidePageFragment fragment = new SlidePageFragment();
                Bundle args = new Bundle();
                // Arguments survive the fragment's re-creation, so a page keeps its index after a
                // configuration change.
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    public void goToLogin(View view) {
        LoginActivity.start(this);
    }

    public void goToRegister(View view) {
        // Mode 0 is a new profile; the centre id is the one held in the app's integer resources.
        RegisterActivity.launch(this, 0, MallcommApplication.getIntegerResource(R.integer.centreid));
    }
}
