/*
 * resolvePosition picks the tab in this order: an explicit index of 0 or more, then the menu
 * target's section, then whichever tab is current when the event is used. emit sets the event as
 * the fragment's data source and hands the fragment to NavigationManager, switching tabs first
 * unless the event is a tab's initial one. applyTo and fromIntent carry the index and the target
 * key through an Intent, so an event can pass to another activity, and deliver selects its tab
 * afterwards.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

/**
 * One navigation request from a tap: the tab a screen opened by it belongs to (a tab position, a
 * menu target's tab, or the current tab), and delivery of that screen into the tab.
 */
public class ClickEvent {
    /**
     * fromIntent takes the presence of the tab key as the sign that an event was stored, so
     * applyTo writes the tab extra even when the index is -1.
     */
    private static final String EXTRA_TAB = "ClickEvent.tab";
    private static final String EXTRA_TARGET = "ClickEvent.target";

    /**
     * -1 means no fixed tab, which leaves the target or the current tab to decide.
     */
    private final int tabIndex;
    @Nullable
    private final MenuTarget target;
    /**
     * Stays false unless setInitial is called, and applyTo does not put it in the Intent.
     */
    private boolean initial;

    /** Delivers into the tab showing when the screen is emitted. */
    public ClickEvent() {
        this(-1, null);
    }

    public ClickEvent(int tabIndex) {
        this(tabIndex, null);
    }

    /** Delivers into the tab configured for the target. */
    public ClickEvent(MenuTarget target) {
        this(-1, target);
    }

    private ClickEvent(int tabIndex, @Nullable MenuTarget target) {
        this.tabIndex = tabIndex;
        this.target = target;
    }

    /** Marks the request that fills a tab with its first screen as the tab is created. */
    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    public boolean isInitial() {
        return initial;
    }

    /** True when the request's tab is a home/dashboard tab. */
    public boolean isDashboard() {
        if (target != null) {
            return target.isHomeTab();
        }
        NavigationManager navigation = NavigationManager.getInstance();
        if (navigation == null) {
            return false;
        }
        int position = resolvePosition(navigation);
        // A negative position reports false without looking up a section.
        return position >= 0 && navigation.getSectionAt(position).isHomeTab();
    }

    /**
     * Shows the fragment in the request's tab. Any request other than a tab's initial one first
     * selects that tab when another is showing.
     */
    public void emit(BaseFragment fragment) {
        NavigationManager navigation = NavigationManager.getInstance();
        if (navigation == null || fragment == null) {
            Logger.warn("ClickEvent", "Nothing to emit or no navigation yet.");
            return;
        }
        final int position = resolvePosition(navigation);
        if (position < 0) {
            Logger.warn("ClickEvent", "No tab to show " + fragment.getAnalyticsName() + " in yet.");
            return;
        }
        // The data source is set before any tab switch, so the fragment carries its event in both
        // branches.
        fragment.setDataSource(this);
        // Example: with tab 1 showing and an event for tab 3, a non-initial event selects tab 3
        // and posts the fragment change. An initial event, or one for tab 1, changes the fragment
        // at once and leaves the selection as it is.
        if (!initial && position != navigation.getCurrentPosition()) {
            // The tab switch shows its tab in a posted step; the screen follows in the next one,
            // once that tab is in place.
            navigation.navigateToTab(position);
            new Handler(Looper.getMainLooper()).post(() -> navigation.changeFragment(position, fragment));
        } else {
            navigation.changeFragment(position, fragment);
        }
    }

    /** Selects the request's tab, so it shows when a screen opened in another activity closes. */
    public void deliver() {
        NavigationManager navigation = NavigationManager.getInstance();
        if (navigation != null) {
            // No fragment is shown here; only the tab is selected.
            navigation.navigateToTab(resolvePosition(navigation));
        }
    }

    /** Carries the request in an intent, for fromIntent to read back in the started activity. */
    public void applyTo(Intent intent) {
        intent.putExtra(EXTRA_TAB, tabIndex);
        if (target != null) {
            intent.putExtra(EXTRA_TARGET, target.getKey());
        }
    }

    /** The request put in the intent by applyTo, or null when it carries none. */
    @Nullable
    public static ClickEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TAB)) {
            return null;
        }
        String key = intent.getStringExtra(EXTRA_TARGET);
        // getIntExtra's default of -1 matches the "no fixed tab" value of tabIndex.
        return new ClickEvent(intent.getIntExtra(EXTRA_TAB, -1), key != null ? MenuTarget.fromName(key) : null);
    }

    /**
     * Example: an event built from a MenuTarget has tabIndex -1, so the target's section position
     * is used. An event read from an Intent with index 2 uses 2 even when it also carries a
     * target.
     */
    private int resolvePosition(NavigationManager navigation) {
        if (tabIndex >= 0) {
            return tabIndex;
        }
        if (target != null) {
            return navigation.getPositionForSection(target);
        }
        return navigation.getCurrentPosition();
    }
}
