/*
 * Hosts the row of tabs described by a TabBarData and keeps track of which one is selected. The
 * config is read from AppConfigManager on construction. setTabBar picks a layout by tab count,
 * binds a TabBarItemView per slot and selects the default tab. Taps arrive through onTabTapped,
 * which asks the TabListener whether to move or reselect; selectTab then updates every tab's look
 * and reports the choice. selectTab treats a view's position in tabItems as its index, so it
 * relies on the bound views filling tab_1 onward in order.
 */
package com.fenvaza.mallcomm.TabBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.api.managers.AppConfigManager;
import com.fenvaza.mallcomm.stream.config.MenuChild;
import com.fenvaza.mallcomm.stream.config.TabBarData;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends FrameLayout
{
    /**
     * Each callback receives the menu id, index and item of the tapped tab. canLeaveTab is asked
     * when a different tab is tapped, and canSelectTab when the selected tab is tapped again. In
     * that second case, the last argument of onTabSelected is true.
     */
    public interface TabListener
    {
        boolean canLeaveTab(int menuId, int newIndex, MenuChild item);
        boolean canSelectTab(int menuId, int newIndex, MenuChild item);
        void onTabSelected(int menuId, int newIndex, MenuChild item, boolean alreadySelected);
    }

    private TabBarData tabData;
    private TabListener listener;
    private List<TabBarItemView> tabItems = new ArrayList<>();
    private int selectedIndex = 0;

    public TabBarView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * A slot missing from the inflated layout comes in as null and fails the instanceof check, so
     * only the slots the layout provides are bound. The tag holds the index as a string.
     */
    private void addTab(int index, View view)
    {
        if (tabData != null && view instanceof TabBarItemView)
        {
            TabBarItemView tab = (TabBarItemView)view;
            MenuChild item = tabData.getItem(index);

            tab.setTag(String.valueOf(index));
            tab.bind(this, item);

            tabItems.add(tab);
        }
    }

    /**
     * updateActiveState turns each tab on or off by comparing its item index. setActive on that
     * list position then reapplies the active look even if the tab was already active. The
     * listener is told only after selectedIndex is stored.
     */
    private void selectTab(int index, boolean reselect, boolean animate)
    {
        for (TabBarItemView tabItem : tabItems) {
            tabItem.updateActiveState(index, animate);
        }
        tabItems.get(index).setActive(animate);

        selectedIndex = index;

        if (listener != null && tabData != null)
        {
            MenuChild item = tabData.getItem(index);
            listener.onTabSelected(item.getMenuId(), index, item, reselect);
        }
    }

    public void clearBadges()
    {
        for (TabBarItemView tab : tabItems)
        {
            tab.clearBadge();
        }
    }

    /**
     * tab_bar_view_0 is inflated first, but setTabBar at once removes all views and inflates the
     * layout for the configured count.
     */
    public void init(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tab_bar_view_0, this, true);
        setTabBar(AppConfigManager.getInstance().getTabBar());
    }

    public void refreshBadges()
    {
        Logger.log("ABC", String.valueOf(tabItems.size()));
        for (TabBarItemView tab : tabItems)
        {
            tab.refreshBadge();
        }
    }

    /**
     * Without a listener or tab data, a tap always selects. Otherwise, tapping tab 2 while tab 0
     * is selected calls canLeaveTab with tab 2's data, and a refusal leaves everything as it was.
     */
    public void onTabTapped(int index, boolean animate)
    {
        if (listener != null && tabData != null) {
            MenuChild item = tabData.getItem(index);
            if (selectedIndex != index) {
                boolean okay = listener.canLeaveTab(item.getMenuId(), index, item);
                if (okay) {
                    selectTab(index, false, animate);
                }
            } else {
                boolean okay = listener.canSelectTab(item.getMenuId(), index, item);
                if (okay) {
                    selectTab(index, true, animate);
                }
            }
        } else {
            selectTab(index, false, animate);
        }
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public int getTabCount()
    {
        return tabData != null ? tabData.getCount() : 0;
    }

    public void setOnTabListener(TabListener listener)
    {
       this.listener = listener;
    }

    /**
     * Rebuilding starts from an empty view and an empty list. Counts 1 to 5 pick a matching
     * layout. Any other count inflates none, so every findViewById returns null, no tab is added
     * and nothing is selected.
     */
    public void setTabBar(TabBarData tabData)
    {
        removeAllViews();
        tabItems.clear();
        this.tabData = tabData;

        if (tabData != null) {
            switch (tabData.getCount()) {
                case 1:
                    LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view_1, this, true);
                    break;
                case 2:
                    LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view_2, this, true);
                    break;
                case 3:
                    LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view_3, this, true);
                    break;
                case 4:
                    LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view_4, this, true);
                    break;
                case 5:
                    LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_view_5, this, true);
                    break;
            }

            addTab(0, findViewById(R.id.tab_1));
            addTab(1, findViewById(R.id.tab_2));
            addTab(2, findViewById(R.id.tab_3));
            addTab(3, findViewById(R.id.tab_4));
            addTab(4, findViewById(R.id.tab_5));

            if (!tabItems.isEmpty()) {
                // Runs without animation. When reached from the constructor, no listener is set
                // yet, so no onTabSelected call is made.
                selectTab(tabData.getDefaultIndex(), false, false);
            }
        }
    }
}
