/*
 * Turns the activity's R.id.toolbar into its support action bar and replaces the title with a logo
 * view inflated from the given layout. The logo drawable is chosen by name from DeviceUtils style
 * flags, the activity's type and the layout, then looked up at runtime. A missing drawable leaves
 * the normal title in place. The home button can show a back arrow tinted with menuIconsColor, and
 * the tinted icons are cached in static fields shared by every activity.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.prelogin.password.PasswordResetActivity;
import com.fenvaza.mallcomm.LoginActivity.LoginActivity;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Registration.RegisterActivity;

public class ToolbarHelper {
    /**
     * Loaded lazily by getBackArrowIcon and reused by every later call, the same as menuIcon.
     */
    private static Drawable backArrowIcon;
    private static Drawable menuIcon;

    /**
     * Shortcut for the centred-logo layout, which the centred-main-logo style maps to "main_logo".
     */
    public static void setupLogoToolbar(AppCompatActivity home, boolean showMenuIconAsBack) {
        setupLogoActionBar(home, showMenuIconAsBack, R.layout.actionbar_centering_logo);
    }

    public static void setupLogoActionBar(AppCompatActivity activity, boolean showMenuIconAsBack, int layout) {
        String logoName;

        // Without an R.id.toolbar view the activity keeps whatever action bar it already has, and
        // setup continues on that.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            // Toolbar elevation only exists from Lollipop on, so older devices get a shadow
            // background and 8 px of bottom padding instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setBackgroundResource(R.drawable.shadow_toolbar);
                toolbar.setPadding(0, 0, 0, 8);
            }
            toolbar.setTitleTextColor(MallcommApplication.getColorResource(R.color.actionBarTextColor));
        }
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            // Pick the logo drawable name for the current app style and screen
            if (DeviceUtils.isNavBarLogoStyle()) {
                // Example: with the nav-bar style, LoginActivity gets "nav_bar_logo" while
                // MainActivity gets "login_logo".
                if (activity instanceof RegisterActivity || activity instanceof LoginActivity || activity instanceof PasswordResetActivity) {
                    logoName = "nav_bar_logo";
                } else {
                    logoName = "login_logo";
                }
            } else if (DeviceUtils.isCenteredMainLogoStyle()) {
                if (layout != R.layout.actionbar_centering_logo) {
                    logoName = "login_logo";
                } else {
                    logoName = "main_logo";
                }
            } else if (DeviceUtils.isDashboardLogoStyle()) {
                // Example: with the dashboard style, R.layout.actionbar_left_logo gives
                // "dashboard_logo", while the default centred layout falls back to "login_logo".
                if (layout == R.layout.actionbar_left_logo) {
                    logoName = "dashboard_logo";
                } else {
                    logoName = "login_logo";
                }
            } else {
                // Fallback style: only MainActivity with the main-logo flag uses "main_logo", and
                // every other case uses "login_logo".
                if (DeviceUtils.isMainLogoStyle() && activity instanceof MainActivity) {
                    logoName = "main_logo";
                } else {
                    logoName = "login_logo";
                }
            }
            // Set before the logo lookup, so the back arrow appears even when no logo drawable is
            // found.
            if (showMenuIconAsBack) updateHomeButton(activity, false, true);

            // getIdentifier returns 0 when this package has no drawable of that name, which skips
            // the custom view and leaves the title showing.
            int logoId = activity.getResources().getIdentifier(logoName, "drawable", activity.getPackageName());
            if (logoId > 0) {
                actionbar.setTitle("");
                actionbar.setDisplayShowTitleEnabled(false);
                LayoutInflater inflator = activity.getLayoutInflater();
                View v = inflator.inflate(layout, null);
                ImageView icon = v.findViewById(R.id.image);
                icon.setImageResource(logoId);
                actionbar.setDisplayShowCustomEnabled(true);
                actionbar.setCustomView(v);
                // Zeroing the start inset lets the custom logo view begin at the left edge while
                // keeping the end inset.
                if (toolbar != null) toolbar.setContentInsetsAbsolute(0, toolbar.getContentInsetEnd());
            }
        }
    }

    private static Drawable getBackArrowIcon() {
        if (backArrowIcon == null)
            backArrowIcon = loadTintedIcon(R.drawable.ic_arrow_left, R.color.menuIconsColor);
        return backArrowIcon;
    }

    /**
     * Loads from the application's resources rather than the activity's. The tint is skipped when
     * the colour is pure white, keeping the asset's own colours. Otherwise SRC_ATOP recolours the
     * icon's opaque pixels.
     */
    private static Drawable loadTintedIcon(int imageRes, int colorRes) {
        Drawable icon = MallcommApplication.getInstance().getResources().getDrawable(imageRes);
        if (MallcommApplication.getColorResource(colorRes) != Color.WHITE) icon.setColorFilter(MallcommApplication.getColorResource(colorRes), PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    private static Drawable getMenuIcon() {
        if (menuIcon == null)
            menuIcon = loadTintedIcon(R.drawable.ic_menu_white_32dp, R.color.menuIconsColor);
        return menuIcon;
    }

    /**
     * With both flags false the home button is hidden. Otherwise it is shown, and the back arrow
     * takes precedence over the menu icon. setupLogoActionBar calls it with (false, true).
     */
    private static void updateHomeButton(AppCompatActivity activity, boolean addNavigationDrawer, boolean showBackArrow) {
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar == null) return;
        if (!addNavigationDrawer && !showBackArrow) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
        } else {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            if (showBackArrow) actionbar.setHomeAsUpIndicator(getBackArrowIcon());
            else actionbar.setHomeAsUpIndicator(getMenuIcon());
        }
    }
}
