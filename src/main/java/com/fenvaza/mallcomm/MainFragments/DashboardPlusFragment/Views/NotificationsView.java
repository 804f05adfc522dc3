/*
 * Dashboard tile that pages through notifications in a ViewPager with a circle indicator and can
 * advance the pages on a timer. Notifications either come from the list kept on the item's
 * FragmentDashboardItem data, restored on setDashboardItem, or from refreshNotifications.
 * refreshNotifications fetches them, stores them back on that data and shows them. The auto-scroll
 * runnable is posted on this view and rescheduled after each advance, on each pager scroll-state
 * change, on resume and when loading ends. It is cancelled on pause and while loading.
 */
package com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.managers.ActionDispatcher;
import com.fenvaza.mallcomm.stream.CentreConfig;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardAction;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardLogger;
import com.fenvaza.mallcomm.fragment.dashboard.NotificationItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NotificationsView extends DashboardItemView
{
    AppCompatTextView titleView;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    NotificationPagerAdapter adapter;
    ProgressBar progressBar;
    /**
     * When set, it receives setSwipeEnabled calls as the selected page changes.
     */
    BaseFragment mallcommFragment;

    Runnable autoScrollRunnable = new Runnable()
    {
        @Override public void run()
        {
            if(adapter != null && adapter.getCount() > 0)
            {
                // Wraps to the first page after the last, e.g. page 2 of 3 goes to 0; the runnable
                // does nothing when the adapter has no pages.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                // Re-posts itself, so paging continues until cancelAutoScroll removes it.
                scheduleAutoScroll();
            }
        }
    };

    public NotificationsView(Context context)
    {
        super(context);
    }

    @Override public int getLayoutId()
    {
        return R.layout.dashboard_plus_view_notifications;
    }

    @Override public void init(Context context)
    {
        DashboardLogger.log("NotificationsView", "init");
        super.init(context);

        titleView = findViewById(R.id.titleTextView);
        titleView.setTypeface(DeviceUtils.getTypeface(context, MallcommApplication.getStringResource(R.string.font_dashboard_plus_header)));

        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.pageIndicators);
        progressBar = findViewById(R.id.progressBar);

        // The indicator follows this pager's page count and position.
        pageIndicator.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override public void onPageSelected(int position)
            {
                if(mallcommFragment != null)
                {
                    // Swiping at fragment level is enabled only while the first page is showing.
                    mallcommFragment.setSwipeEnabled(position == 0);
                }

            }

            @Override public void onPageScrollStateChanged(int state)
            {
                // Re-schedule the auto-scroll
                scheduleAutoScroll();
            }
        });
    }

    @Override public void onPause()
    {
        super.onPause();
        cancelAutoScroll();
    }

    @Override public void onResume()
    {
        super.onResume();
        scheduleAutoScroll();
    }

    @Override public void refreshNotifications()
    {
        super.refreshNotifications();

        // The profile summary sent with the request comes from ProfileHelper.
        CentreConfig centreConfig = ProfileHelper.getInstance().getProfileSummary();
        showLoading();

        // buildListItem(null) gives the app-notifications category. Its filter count is the tile's
        // configured count, or 0 when the data is not a FragmentDashboardItem.
        Category category = SegueType.app_notifications.buildListItem(null);
        category.getFilter().count = getNotificationCount();
        ActionDispatcher.getInstance().dispatch(centreConfig, category).enqueue(response ->
        {
            if(response.isSuccess() && response.getValue() != null)
            {
                ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
                for(StreamItem streamItem : response.getValue().getItems())
                {
                    // Each returned stream item is wrapped as a NotificationItem, keeping the
                    // server's order.
                    notificationItems.add(new NotificationItem(streamItem));
                }
                setNotifications(notificationItems);
            }

            // Runs whether or not the response succeeded, so the pager becomes visible again and
            // auto-scroll is rescheduled.
            hideLoading();
        });
    }

    public void loadActionNotifications()
    {
        DashboardAction.FragmentDashboardItem actionNotifications = getActionNotifications();
        if(actionNotifications != null)
        {
            // Calls setNotificationsImpl rather than setNotifications because the list already
            // lives on that data.
            setNotificationsImpl(actionNotifications.getNotifications());
        }
    }

    public void scheduleAutoScroll()
    {
        // Remove pending runnables
        cancelAutoScroll();

        if(adapter != null && adapter.getCount() > 0)
        {
            DashboardAction.FragmentDashboardItem actionNotifications = getActionNotifications();
            if(actionNotifications != null)
            {
                if(actionNotifications.isAutoScrollEnabled())
                {
                    // The data's scroll interval is passed to postDelayed as milliseconds. Nothing
                    // is posted when auto-scroll is disabled or when the data is not a
                    // FragmentDashboardItem.
                    postDelayed(autoScrollRunnable, actionNotifications.getScrollInterval());
                }
            }
        }
    }

    public DashboardAction.FragmentDashboardItem getActionNotifications()
    {
        DashboardItem dashboardItem = getDashboardItem();
        if(dashboardItem != null && dashboardItem.getData() instanceof DashboardAction.FragmentDashboardItem)
        {
            return (DashboardAction.FragmentDashboardItem)dashboardItem.getData();
        }
        // Returns null when there is no item or its data is some other type, which turns off
        // stored notifications and auto-scroll.
        return null;
    }

    public int getNotificationCount()
    {
        DashboardItem dashboardItem = getDashboardItem();
        if(dashboardItem != null && dashboardItem.getData() instanceof DashboardAction.FragmentDashboardItem)
        {
            return ((DashboardAction.FragmentDashboardItem)dashboardItem.getData()).getCount();
        }
        // Returns 0 when there is no item or its data is some other type.
        return 0;
    }

    public void showLoading()
    {
        cancelAutoScroll();

        if(progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        // hideLoading does not show the indicator again; only setNotificationsImpl sets its
        // visibility.
        pageIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    public void cancelAutoScroll()
    {
        // getHandler is null while the view is not attached, and then nothing is removed.
        Handler handler = getHandler();
        if(handler != null)
        {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    public void hideLoading()
    {
        if(progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
        viewPager.setVisibility(View.VISIBLE);

        scheduleAutoScroll();
    }

    @Override
    public void setDashboardItem(DashboardItem dashboardItem)
    {
        super.setDashboardItem(dashboardItem);

        int bgColor = dashboardItem.getBackgroundColour();
        int textColor = dashboardItem.getTextColour();

        titleView.setText(dashboardItem.getTitle());
        titleView.setTextColor(textColor);

        // Set indicator colors
        setBackgroundColor(bgColor);
        // Unfilled dots take the background colour, and the filled dot and outlines take the text
        // colour.
        pageIndicator.setPageColor(bgColor);
        pageIndicator.setFillColor(textColor);
        pageIndicator.setStrokeColor(textColor);

        // Set progress bar colour
        progressBar.getIndeterminateDrawable().setColorFilter(dashboardItem.getTextColour(), PorterDuff.Mode.MULTIPLY);

        if(adapter != null)
        {
            // An existing adapter is given the new item so its pages can pick up the new colours.
            adapter.setDashboardItem(dashboardItem);
        }

        // Shows any notifications already stored on the item's data, without fetching.
        loadActionNotifications();
    }

    public void setMallcommFragment(BaseFragment mallcommFragment)
    {
        this.mallcommFragment = mallcommFragment;
    }

    public void setNotifications(ArrayList<NotificationItem> notifications)
    {
        DashboardAction.FragmentDashboardItem actionNotifications = getActionNotifications();
        if(actionNotifications != null)
        {
            // Stored on the item's data so that a later setDashboardItem can show them again
            // without a request.
            actionNotifications.setNotifications(notifications);
        }

        setNotificationsImpl(notifications);
    }

    public void setNotificationsImpl(ArrayList<NotificationItem> notifications)
    {
        if(notifications != null && notifications.size() > 0)
        {
            if(adapter == null)
            {
                // The adapter is created on the first non-empty list and then reused.
                adapter = new NotificationPagerAdapter();
                viewPager.setAdapter(adapter);
            }

            adapter.setDashboardItem(getDashboardItem());
            adapter.setItems(notifications);

            // Reset the viewPager to item 0
            viewPager.setCurrentItem(0);

            // The indicator shows only for two or more pages. For example, a single notification
            // hides it.
            if(adapter.getCount() > 1)
            {
                pageIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                pageIndicator.setVisibility(View.GONE);
            }
        }
        else if(adapter != null)
        {
            // A null or empty list clears the existing pages. If no adapter exists yet, nothing
            // changes.
            adapter.setItems(null);
        }
    }
}
