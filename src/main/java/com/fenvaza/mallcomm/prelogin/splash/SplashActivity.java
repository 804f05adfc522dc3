/*
 * Shows the launch screen, sets its background and, after a fixed two-second delay, moves on to
 * the main, intro or slide-pager screen depending on login state and a config flag. An
 * API-provided background is used only when both new-login flags are on and search_centres is not
 * 1. In that case a cached BackgroundConfig stored as "introBackground" is used if present.
 * Otherwise the theme config is fetched, cached and applied. Every other case falls back to the
 * bundled drawable.
 */
package com.fenvaza.mallcomm.prelogin.splash;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.auth2.SsoManager;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.ScreenSlidePagerActivity;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.stream.theme.image.BackgroundConfig;
import com.fenvaza.mallcomm.prelogin.intro.IntroActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * This handler is created on the main thread, so the delayed navigation runs on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Needs a view with id intro_background in the caller's current layout and silently does
     * nothing if there is none. The image loads asynchronously. A failed load or a null bitmap
     * falls back to the given resource.
     */
    public static void applyBackground(Activity context, BackgroundConfig config, int fallbackResId)
    {
        try {
            final ImageView imageView = context.findViewById(R.id.intro_background);

            if (imageView != null) {
                if (config != null) {
                    config.getImage().enqueue(res -> {
                        if (res.isSuccess() && res.getValue() != null) {
                            imageView.setImageDrawable(new BitmapDrawable(res.getValue()));
                        } else {
                            imageView.setImageResource(fallbackResId);
                        }
                    });
                } else {
                    imageView.setImageResource(fallbackResId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("language_code", MallcommApplication.getStringResource(R.string.language_code));
        setContentView(R.layout.activity_splash);
        SsoManager.loadSsoConfig().enqueue();
        try {
            if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process) &&
                    MallcommApplication.getBooleanResource(R.bool.new_login_registration_background_from_api)
            ) {
                if (MallcommApplication.getIntegerResource(R.integer.search_centres) == 1) {
                    applyBackground(this,null, R.drawable.launching_screen);
                } else {
                    // This cache key must match the key used when saving below.
                    final BackgroundConfig loadedValue = BackgroundConfig.load("introBackground");
                    if (loadedValue != null) {
                        applyBackground(this,loadedValue, R.drawable.launching_screen);
                    } else {
                        // If this request fails, no background is applied.
                        ApiEndpoints.AppConfig.getThemeConfig(MallcommApplication.getIntegerResource(R.integer.centreid))
                                .enqueue(result -> {
                                    if (result.isSuccess() && result.getValue() != null) {
                                        BackgroundConfig config = result.getValue().getBackgroundConfig();
                                        // Only a non-null config is cached. applyBackground turns
                                        // a null config into the fallback drawable.
                                        if (config != null) config.save("introBackground");
                                        applyBackground(this, config, R.drawable.launching_screen);
                                    }
                                });
                    }
                }
            } else {
                applyBackground(this,null, R.drawable.launching_screen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears any pending navigation first, so repeated onStart calls never schedule two screen
        // changes.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (MallcommApplication.isLoggedIn()) {
                MainActivity.start(this);
            } else if (MallcommApplication.getBooleanResource(R.bool.new_login_registration_process)) {
                IntroActivity.start(this);
            } else {
                ScreenSlidePagerActivity.start(this);
            }
            // The splash screen finishes so it does not stay on the back stack. The transition
            // override applies the fade animation to this exit.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }, 2000);

    }

    @Override
    public void onStop() {
        // Cancels the navigation if the user leaves before the two seconds pass. The next onStart
        // schedules a fresh full delay.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

}
