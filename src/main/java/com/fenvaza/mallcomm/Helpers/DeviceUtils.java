/*
 * Answers build and device questions for the rest of the app from resources and the current
 * configuration, and holds a few small view and provider helpers. Variant checks compare one
 * integer app id against fixed numbers; the id is read once into a lazily created holder. Flavor,
 * theme, side bar, logo, about screen and access checks each compare one string resource against a
 * keyword, ignoring case. Screen checks read the application's Configuration on every call, so
 * they follow rotation and resizing. Typefaces loaded from assets are kept in a static map shared
 * by all callers for the life of the process.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.providers.ProviderFactory;
import com.fenvaza.mallcomm.providers.main.Provider;

import java.util.Hashtable;

public class DeviceUtils {
    /**
     * Keyed by asset path. Hashtable methods are synchronized, so concurrent getTypeface calls
     * cannot corrupt the map. Two threads that miss at the same moment may each load the same
     * font, and the later put wins.
     */
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable();

    /**
     * Each variant check reads the cached id, so the resource is read only once per process. For
     * example, with the appid integer set to 16, isAppVariant16 is the only one of these checks
     * that returns true.
     */
    public static boolean isAppVariant1() {
        return DeviceUtils.getAppId() == 1;
    }

    public static boolean isAppVariant5() {
        return DeviceUtils.getAppId() == 5;
    }

    public static boolean isAppVariant10() {
        return getAppId() == 10;
    }

    public static boolean isAppVariant12() {
        return getAppId() == 12;
    }

    public static boolean isAppVariant15() {
        return getAppId() == 15;
    }

    public static boolean isAppVariant16() {
        return getAppId() == 16;
    }

    public static boolean isAppVariant19() {
        return getAppId() == 19;
    }

    public static boolean isAppVariant20() {
        return getAppId() == 20;
    }

    public static boolean isAppVariant21() {
        return getAppId() == 21;
    }

    public static boolean isAppVariant23() {
        return getAppId() == 23;
    }

    public static boolean isAppVariant24() {
        return getAppId() == 24;
    }

    public static boolean isAppVariant25() {
        return getAppId() == 25;
    }

    public static boolean isAppVariant26() {
        return getAppId() == 26;
    }

    public static boolean isAppVariant29() {
        return getAppId() == 29;
    }

    public static boolean isAppVariant32() {
        return getAppId() == 32;
    }

    public static boolean isAppVariant33() {
        return getAppId() == 33;
    }

    public static boolean isAppVariant34() {
        return getAppId() == 34;
    }

    public static boolean isAppVariant35() {
        return getAppId() == 35;
    }

    public static boolean isAppVariant37() {
        return getAppId() == 37;
    }

    public static boolean isAppVariant40() {
        return getAppId() == 40;
    }

    public static boolean isAppVariant43() {
        return getAppId() == 43;
    }

    public static boolean isAppVariant44() {
        return getAppId() == 44;
    }

    public static boolean isAppVariant45() {
        return getAppId() == 45;
    }

    public static boolean isAppVariant46() {
        return getAppId() == 46;
    }

    public static boolean isAppVariant47() {
        return getAppId() == 47;
    }

    public static boolean isAppVariant52() {
        return getAppId() == 52;
    }

    public static boolean isAppVariant53() {
        return getAppId() == 53;
    }

    public static boolean isAppVariant54() {
        return getAppId() == 54;
    }

    public static boolean isAppVariant48() {
        return getAppId() == 48;
    }

    public static boolean isAppVariant49() {
        return getAppId() == 49;
    }

    public static boolean isAppVariant50() {
        return getAppId() == 50;
    }

    public static boolean isAppVariant51() {
        return getAppId() == 51;
    }

    public static boolean isAppVariant57() {
        return getAppId() == 57;
    }

    /**
     * The first call initialises AppId's holder class, so MallcommApplication must already have an
     * instance by then. After that the value never changes for the rest of the process.
     */
    public static int getAppId() {
        return AppId.getInstance().id;
    }

    /**
     * The app's design family (flavor), set by R.string.app_flavor; none when empty.
     */
    public static boolean isFlavorAlder() { return isSetting(R.string.app_flavor, "alder"); }
    /**
     * Each check goes through isSetting, so a resource value of "Ash" or "ASH" also matches, and a
     * value that matches no keyword makes every flavor check false.
     */
    public static boolean isFlavorAsh() { return isSetting(R.string.app_flavor, "ash"); }
    public static boolean isFlavorAspen() { return isSetting(R.string.app_flavor, "aspen"); }
    public static boolean isFlavorBeech() { return isSetting(R.string.app_flavor, "beech"); }
    public static boolean isFlavorBirch() { return isSetting(R.string.app_flavor, "birch"); }
    public static boolean isFlavorCedar() { return isSetting(R.string.app_flavor, "cedar"); }
    public static boolean isFlavorElm() { return isSetting(R.string.app_flavor, "elm"); }
    public static boolean isFlavorFir() { return isSetting(R.string.app_flavor, "fir"); }
    public static boolean isFlavorHazel() { return isSetting(R.string.app_flavor, "hazel"); }
    public static boolean isFlavorHolly() { return isSetting(R.string.app_flavor, "holly"); }
    public static boolean isFlavorLarch() { return isSetting(R.string.app_flavor, "larch"); }
    public static boolean isFlavorMaple() { return isSetting(R.string.app_flavor, "maple"); }
    public static boolean isFlavorOak() { return isSetting(R.string.app_flavor, "oak"); }
    public static boolean isFlavorPine() { return isSetting(R.string.app_flavor, "pine"); }
    public static boolean isFlavorRowan() { return isSetting(R.string.app_flavor, "rowan"); }
    public static boolean isFlavorSpruce() { return isSetting(R.string.app_flavor, "spruce"); }
    public static boolean isFlavorWillow() { return isSetting(R.string.app_flavor, "willow"); }
    public static boolean isFlavorYew() { return isSetting(R.string.app_flavor, "yew"); }

    // Web content text colour theme (R.string.content_theme)
    public static boolean isNavyTheme() { return isSetting(R.string.content_theme, "navy"); }
    /**
     * All theme checks compare the same resource against different words, so at most one of them
     * is true at a time.
     */
    public static boolean isTaupeTheme() { return isSetting(R.string.content_theme, "taupe"); }
    public static boolean isGreyTheme() { return isSetting(R.string.content_theme, "grey"); }
    public static boolean isSlateTheme() { return isSetting(R.string.content_theme, "slate"); }
    public static boolean isStoneTheme() { return isSetting(R.string.content_theme, "stone"); }
    public static boolean isIndigoTheme() { return isSetting(R.string.content_theme, "indigo"); }

    // How the side bar menu opens (R.string.side_bar_style); none when empty
    public static boolean isSideBarScreen() { return isSetting(R.string.side_bar_style, "screen"); }
    /**
     * The same single-resource rule applies here: one style word selects one side bar behaviour,
     * and any other word selects none of these five.
     */
    public static boolean isSideBarPopup() { return isSetting(R.string.side_bar_style, "popup"); }
    public static boolean isSideBarDrawer() { return isSetting(R.string.side_bar_style, "drawer"); }
    public static boolean isSideBarSlide() { return isSetting(R.string.side_bar_style, "slide"); }
    public static boolean isSideBarOverlay() { return isSetting(R.string.side_bar_style, "overlay"); }

    // Which logo the toolbar shows (R.string.toolbar_logo_style)
    public static boolean isNavBarLogoStyle() { return isSetting(R.string.toolbar_logo_style, "nav_bar"); }
    /**
     * The four logo styles are mutually exclusive in the same way, and "nav_bar" and
     * "centered_main" must be written with the underscore to match.
     */
    public static boolean isCenteredMainLogoStyle() { return isSetting(R.string.toolbar_logo_style, "centered_main"); }
    public static boolean isDashboardLogoStyle() { return isSetting(R.string.toolbar_logo_style, "dashboard"); }
    public static boolean isMainLogoStyle() { return isSetting(R.string.toolbar_logo_style, "main"); }

    // The look of the about screen (R.string.about_screen_style)
    public static boolean isBrandedAboutScreen() { return isSetting(R.string.about_screen_style, "branded"); }
    /**
     * Light text and logo-with-tagline are values of the same about_screen_style resource as
     * branded, so only one of the three can be set. hidesByClientText reads a separate boolean and
     * can combine with any of them.
     */
    public static boolean usesLightAboutText() { return isSetting(R.string.about_screen_style, "light_text"); }
    public static boolean showsLogoWithTagline() { return isSetting(R.string.about_screen_style, "logo_tagline"); }
    public static boolean hidesByClientText() { return MallcommApplication.getBooleanResource(R.bool.hide_by_client_text); }

    // Who may use the app without a full account (R.string.access_mode)
    public static boolean isOpenAccessApp() { return isSetting(R.string.access_mode, "open"); }
    /**
     * Open and guest access share one resource, so an app is at most one of the two.
     */
    public static boolean isGuestAccessApp() { return isSetting(R.string.access_mode, "guest"); }

    /**
     * These flags read their boolean resources directly on each call, with no caching.
     */
    public static boolean isMyEventsEnabled() { return MallcommApplication.getBooleanResource(R.bool.my_events_enabled); }
    public static boolean isIncrementalSearchEnabled() { return MallcommApplication.getBooleanResource(R.bool.incremental_search); }
    public static boolean useCustomFonts() { return MallcommApplication.getBooleanResource(R.bool.custom_fonts); }
    public static boolean isLightFontEnabled() { return MallcommApplication.getBooleanResource(R.bool.light_font); }
    public static boolean isGothamFontEnabled() { return MallcommApplication.getBooleanResource(R.bool.gotham_font); }

    /**
     * The keyword is the receiver of equalsIgnoreCase, so a null resource string gives false
     * instead of throwing.
     */
    private static boolean isSetting(int stringId, String value) {
        return value.equalsIgnoreCase(MallcommApplication.getStringResource(stringId));
    }

    // The device: screen size class, orientation and kind
    public static boolean isTablet() { return configuration().smallestScreenWidthDp >= 600; }
    /**
     * Size buckets are ordered small, normal, large, xlarge, so the masked value passes for both
     * large and xlarge screens.
     */
    public static boolean isLargeScreen() { return (configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; }
    /**
     * Unlike isTablet, this uses the current width, so a phone 340 dp wide in portrait can stop
     * being compact once rotated to a wider width.
     */
    public static boolean isCompactScreen() { return configuration().screenWidthDp < 360; }
    public static boolean isLandscape() { return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE; }
    /**
     * The mask isolates the UI mode type from the night-mode bits stored in the same field.
     */
    public static boolean isTv() { return (configuration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION; }
    /**
     * Neither a tablet nor a TV counts as a phone, including a TV whose smallest width is under
     * 600 dp.
     */
    public static boolean isPhone() { return !isTablet() && !isTv(); }
    /**
     * Checks whether the device declares a hinge angle sensor feature; it does not read the
     * current fold posture.
     */
    public static boolean isFoldable() { return MallcommApplication.getInstance().getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle"); }

    /**
     * Reads the application's resources rather than an activity's, and fetches them fresh on every
     * call.
     */
    private static Configuration configuration() {
        return MallcommApplication.getInstance().getResources().getConfiguration();
    }

    /**
     * Gives the button the app's dialog button colours.
     */
    public static void styleButton(TextView button) {
        // Both colours are read from resources on each call, and setBackgroundColor replaces
        // whatever background drawable the button had.
        button.setBackgroundColor(MallcommApplication.getColorResource(R.color.dialogButtonBackgroundColour));
        button.setTextColor(MallcommApplication.getColorResource(R.color.dialogButtonTextColour));
    }

    /**
     * Returns the cached typeface for an asset path, loading and storing it on the first request.
     * A failed load returns null and is not cached, so every later call retries the asset.
     */
    public static Typeface getTypeface(Context context, String name) {
        Typeface t = typefaceCache.get(name);
        if (t == null) {
            try {
                t = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }

            typefaceCache.put(name, t);
        }

        return t;
    }

    public static String getByLineName() {
        // Joins the recased "by" word and the client name with a space. For example, a by string
        // of "BY" and a client name of "Centre" give "By Centre".
        return capitalizeWord(MallcommApplication.getStringResource(R.string.by)) + " " + MallcommApplication.getStringResource(R.string.client_name);
    }

    /**
     * Uppercases the first character and lowercases the rest, so "mALL" becomes "Mall". The string
     * needs at least one character, because substring(0, 1) throws on an empty one.
     */
    public static String capitalizeWord(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Each factory method delegates to the static creators below, so every call builds a new
     * object instead of reusing one.
     */
    public static ProviderFactory createProviderFactory() {
        return new ProviderFactory() {
            @Override
            public Provider createProvider() {
                return DeviceUtils.createProvider();
            }

            @Override
            public com.fenvaza.mallcomm.providers.optional.OptionalProvider createOptionalProvider() {
                return DeviceUtils.createOptionalProvider();
            }
        };
    }

    /**
     * Only app variant 40 gets a provider, an anonymous subclass with nothing overridden. Every
     * other variant gets null, which callers must handle.
     */
    private static Provider createProvider() {
        return isAppVariant40() ?  new Provider() {
        }: null;
    }

    /**
     * Follows the same variant 40 rule as createProvider.
     */
    private static com.fenvaza.mallcomm.providers.optional.OptionalProvider createOptionalProvider() {
        return isAppVariant40() ? new com.fenvaza.mallcomm.providers.optional.OptionalProvider() {
        }: null;
    }

    public static void applyBoldTypeface(EditText editText) {
        // Style 1 is Typeface.BOLD, and a null family with that style asks for the default font in
        // bold. Other variants leave the field's typeface untouched.
        if (isAppVariant16()) {
            editText.setTypeface((Typeface)null, 1);
        }
    }

    public static void refreshVariantView(final View view) {
        if (isAppVariant25() || isAppVariant24()) {
            MallcommApplication.getInstance();
        }
    }

    /**
     * Keeps the id in a nested holder class, so the resource is read when getInstance first runs.
     * JVM class initialisation makes that read happen once, even with concurrent first callers.
     */
    private static class AppId {
        final int id;

        static AppId getInstance() {
            return AppId.InstanceHolder.INSTANCE;
        }

        AppId(int id) {
            this.id = id;
        }

        private static class InstanceHolder {
            static final AppId INSTANCE = new AppId(MallcommApplication.getInstance().getResources().getInteger(R.integer.appid));
        }
    }
}
