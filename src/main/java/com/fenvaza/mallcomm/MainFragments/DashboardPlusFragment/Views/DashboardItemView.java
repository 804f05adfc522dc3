/*
 * Base class for tiles. The constructor inflates the subclass's layout, setDashboardItem stores
 * the item, and the span getters read from it. onPause and onResume are empty hooks for
 * subclasses. refresh only calls refreshNotifications, so a tile that reloads notifications just
 * overrides that method.
 */
package com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fenvaza.mallcomm.fragment.dashboard2.DashboardItem;

/**
 * The view of one Dashboard Plus tile: inflates its layout, shows its item, spans the item's rows
 * and columns, and follows the screen's pause, resume and refresh.
 */
public abstract class DashboardItemView extends FrameLayout {
    protected DashboardItem dashboardItem;

    public DashboardItemView(Context context) {
        super(context);
        // init runs inside this constructor, so the subclass's overrides of getLayoutId and init
        // execute before its own field initialisers. Those overrides must not rely on subclass
        // fields.
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * Inflates the tile layout; subclasses then find their views.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public void setDashboardItem(DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardItem getDashboardItem() {
        return dashboardItem;
    }

    public int getRowSpan() {
        // A tile without an item takes a single cell, 1 row by 1 column.
        return dashboardItem != null ? dashboardItem.getRowSpan() : 1;
    }

    public int getColumnSpan() {
        return dashboardItem != null ? dashboardItem.getColumnSpan() : 1;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Brings the tile's content up to date; tiles with notifications reload them.
     */
    public void refresh() {
        refreshNotifications();
    }

    public void refreshNotifications() {
    }
}
