/*
 * Shows the dashboard grid and keeps its items loaded. onCreateView creates the
 * DashboardItemGridManager, which must exist before any later lifecycle method here runs.
 * onActivityCreated then fills the grid from items the fragment already holds, from
 * ApiDataManager's cache, or from a network fetch. Pull gestures reload the items, and
 * lastRefreshMillis limits grid refreshes on resume to one per five minutes.
 */
package com.fenvaza.mallcomm.fragment.dashboard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.gridlayout.widget.GridLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.LoginHelper;
import com.fenvaza.mallcomm.api.managers.ApiDataManager;
import com.fenvaza.mallcomm.auth.TaskScheduler;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.config.ItemsResult;
import com.fenvaza.mallcomm.stream.config.MenuTarget;

import java.util.List;

public class DashboardPlusFragment extends BaseFragment {

    private static String tag2 = "DashboardPlusFragment";
    private GridLayout gridLayout;
    private DashboardItemGridManager gridManager;
    /**
     * Kept while the fragment instance lives, so a rebuilt view can be repopulated without a
     * fetch.
     */
    private List<DashboardItem> items = null;
    /**
     * Zero makes the first non-forced check refresh at once.
     */
    private long lastRefreshMillis = 0;

    private void loadItems() {

        DashboardLogger.log(tag2,"get");
        startRefreshing();

        // The callback's parameter is the fetch result; this.items is the field it updates.
        ApiDataManager.getInstance().fetchItems(items -> {
            if (items.isSuccess() && items.getValue() != null && items.getValue().isValid()) {
                this.items = items.getValue().getItems();
                gridManager.populate(this.items);
            }
            // The spinner stops and the grid is refreshed even when the result failed or was
            // invalid; in that case the old views stay.
            stopRefreshing();
            refreshIfNeeded(true);
        });

    }

    // Refreshes the grid when forced or when the last refresh is older than five minutes
    private void refreshIfNeeded(boolean forced) {

        // Example for the non-forced path: refreshed at t, a resume at t+200000 ms does nothing,
        // while one at t+300001 ms refreshes and starts a new window.
        if (forced) {
            gridManager.refresh();
            lastRefreshMillis = System.currentTimeMillis();
        } else if (System.currentTimeMillis() > lastRefreshMillis + 300000L) {
            gridManager.refresh();
            lastRefreshMillis = System.currentTimeMillis();
        }

    }

    @Override
    public synchronized void onLongRefresh() {

        DashboardLogger.log(tag2,"clearAndReload");

        // Cancels the alerts task before reloading; unlike onShortPull, this path does not
        // schedule it again.
        TaskScheduler.cancel(TaskScheduler.AlertType.AppAlertsTask);
        LoginHelper.getInstance().refreshAlertsAndData();

        loadItems();
    }

    @Override
    public String getAnalyticsName() {
        return MenuTarget.DASHBOARD_PLUS.getKey();
    }

    @Override
    public void onResume() {

        DashboardLogger.log(tag2,"onResume");

        super.onResume();

        LoginHelper.getInstance().onRetryTick();

        gridManager.onResume();

        // Not forced, so coming back quickly does not refresh the views again.
        refreshIfNeeded(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShortPull() {

        DashboardLogger.log(tag2,"refresh");

        loadItems();

        // Schedules the alerts task with the hosting activity after the reload has started.
        TaskScheduler.schedule(TaskScheduler.AlertType.AppAlertsTask, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DashboardLogger.log(tag2,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Items held from an earlier view are reused and refreshed only if stale; items taken from
        // the cache are populated and refreshed at once; with neither, loadItems fetches.
        if (this.items != null) {
            gridManager.populate(this.items);
            refreshIfNeeded(false);
        } else {
            ItemsResult result = ApiDataManager.getInstance().getCachedItems();
            if (result != null && result.isValid()) {
                items = result.getItems();
                gridManager.populate(this.items);
                refreshIfNeeded(true);
            } else {
                loadItems();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DashboardLogger.log(tag2,"onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DashboardLogger.log(tag2,"onCreateView");

        View view = inflater.inflate(R.layout.content_dashboard_plus, container, false);

        setupRefresh(view);

        gridLayout = (GridLayout) view.findViewById(R.id.gridLayout);

        gridManager = new DashboardItemGridManager(gridLayout, this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        gridManager.onPause();
    }

    @Override
    public String getTitle() {
        return "$LOGO$";
    }


    @Override
    public boolean isLongRefreshable() {
        return true;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }


}
