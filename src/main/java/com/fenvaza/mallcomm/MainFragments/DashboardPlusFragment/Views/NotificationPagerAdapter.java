/*
 * A ViewPager adapter that builds each page as a NotificationPageView bound to the tile's
 * DashboardItem and one NotificationItem. Both setters call notifyDataSetChanged, and
 * getItemPosition always answers POSITION_NONE, so every change drops the existing pages and
 * builds new ones.
 */
package com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.fragment.dashboard.NotificationItem;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;
import com.fenvaza.mallcomm.items.detail.ItemEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a notifications tile, one per notification, drawn in the tile's text colour; a
 * tap on a page opens its item.
 */
public class NotificationPagerAdapter extends PagerAdapter {
    private DashboardItem dashboardItem;
    private List<NotificationItem> items = new ArrayList<>();

    public void setDashboardItem(DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
        notifyDataSetChanged();
    }

    /**
     * Null clears the pages.
     */
    public void setItems(List<NotificationItem> items) {
        // The list is copied, so a caller's later changes to its own list do not reach the pager
        // until setItems is called again. This keeps getCount in step with the last
        // notifyDataSetChanged.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NotificationItem item = items.get(position);
        NotificationPageView page = new NotificationPageView(container.getContext());
        page.bind(dashboardItem, item);
        // The listener captures this page's own item, so a tap opens that notification even after
        // the list has been replaced.
        page.setOnClickListener(v -> ItemEvent.open(new ClickEvent(), item.getHeader(), item.item));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the test is identity.
        return view == object;
    }

    /**
     * Pages are rebuilt whenever the data changes, so new notifications show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
