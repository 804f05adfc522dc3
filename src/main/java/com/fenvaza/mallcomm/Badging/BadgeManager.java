package com.fenvaza.mallcomm.Badging;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.TabBar.TabBarView;
import com.fenvaza.mallcomm.api.managers.ContentManager;
import com.fenvaza.mallcomm.stream.Category;

import java.util.Map;

/**
 * Unread counts of the signed-in account's categories: raised by push messages, cleared when a
 * category is opened, summed for the menus, and redrawn on the tab bar.
 */
public class BadgeManager {
    private static final BadgeManager instance = new BadgeManager();

    private BadgeCache cache;

    public static BadgeManager getInstance() {
        return instance;
    }

    private synchronized BadgeCache cache() {
        if (cache == null)
            cache = new BadgeCache(AppHelper.getProfileId(), 0);
        return cache;
    }

    /** Switches to the counts of the account now signed in. */
    public synchronized void updateBadges(int profileId, int localId) {
        cache = new BadgeCache(profileId, localId);
    }

    public void incrementBadge(int categoryId, int increment) {
        BadgeCache counts = cache();
        counts.set(categoryId, counts.get(categoryId) + increment);
    }

    /** Sets the category's count, e.g. to 0 when it has been opened. */
    public void clearBadge(int categoryId, int remaining) {
        cache().set(categoryId, remaining);
    }

    private static boolean inScope(BadgeCache.Scope scope, int categoryId) {
        if (scope.includeHidden)
            return true;
        Category category = ContentManager.getInstance().getCategory(categoryId);
        return category == null || category.getOptions().isVisible();
    }

    /** The category's count, 0 when the scope leaves it out. */
    public int getCount(BadgeCache.Scope scope, int categoryId) {
        if (!BadgeSettings.isBadgesEnabled() || !inScope(scope, categoryId))
            return 0;
        return cache().get(categoryId);
    }

    public int getTotalCount(BadgeCache.Scope scope) {
        if (!BadgeSettings.isBadgesEnabled())
            return 0;
        int total = 0;
        for (Map.Entry<Integer, Integer> entry : cache().all().entrySet())
            if (inScope(scope, entry.getKey()))
                total += entry.getValue();
        return total;
    }

    /** Redraws the badges of the tab bars on the activity's screen. */
    public static void updateBadge(Activity activity, Fragment fragment) {
        if (activity == null)
            return;
        activity.runOnUiThread(() -> refreshTabBars(activity.getWindow().getDecorView()));
    }

    private static void refreshTabBars(View view) {
        if (view instanceof TabBarView) {
            ((TabBarView) view).refreshBadges();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                refreshTabBars(group.getChildAt(i));
        }
    }
}
