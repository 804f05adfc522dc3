/*
 * Builds a dashboard grid of item views from a list of DashboardItem records and passes pause,
 * resume and refresh calls on to those views. populate turns each record into a NotificationsView
 * or ActionsView through createItemView. It then sizes the GridLayout from the largest row and
 * column it saw, and adds each view with weighted spans and with margins that drop to zero on the
 * outer edges. The lifecycle methods walk the GridLayout's current children, so they act on
 * whatever the last populate call added and do nothing before the first one.
 */
package com.fenvaza.mallcomm.fragment.dashboard2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views.ActionsView;
import com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views.DashboardItemView;
import com.fenvaza.mallcomm.MainFragments.DashboardPlusFragment.Views.NotificationsView;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardAction;

import java.util.ArrayList;
import java.util.List;

public class DashboardItemGridManager {

    private GridLayout gridLayout;
    /**
     * Handed to each NotificationsView that createItemView builds; it is not used anywhere else
     * here.
     */
    private BaseFragment fragment;
    private static String tag="DashboardItemGridManager";

    DashboardItemGridManager(GridLayout gridLayout, BaseFragment fragment) {
        this.gridLayout = gridLayout;
        this.fragment = fragment;
    }

    /**
     * Picks the view type from the item's data: DashboardAction.FragmentDashboardItem data gets a
     * NotificationsView bound to the fragment, and any other data gets an ActionsView. Any
     * exception, including one thrown by setDashboardItem, is reported and becomes a null return,
     * which populate skips.
     */
    private DashboardItemView createItemView(DashboardItem item) {

        DashboardLogger.log(tag,"createView");

        try {
            DashboardItemView itemView;

            Context context = gridLayout.getContext();

            if (item.getData() instanceof DashboardAction.FragmentDashboardItem) {
                NotificationsView n = new NotificationsView(gridLayout.getContext());
                n.setMallcommFragment(this.fragment);
                itemView = n;
            } else {
                // An item without an image gets an anonymous ActionsView whose getLayoutId returns
                // the no-image layout; otherwise both branches build the same class.
                itemView = item.hasImage() ? new ActionsView(context) : new ActionsView(context) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.dashboard_plus_view_actions_no_image;
                    }
                };
            }
            itemView.setDashboardItem(item);
            return itemView;

        } catch (Exception ex){
            MallcommApplication.reportException(ex);
        }
        return null;
    }

    public void onPause() {
        DashboardLogger.log(tag,"onPause");
        if (gridLayout != null) {
            for (int i=0;i<gridLayout.getChildCount();i++) {
                View item = gridLayout.getChildAt(i);
                if (item instanceof DashboardItemView) {
                    ((DashboardItemView) item).onPause();
                }
            }
        }
    }

    public void onResume() {
        DashboardLogger.log(tag,"onResume");
        if (gridLayout != null) {
            for (int i=0;i<gridLayout.getChildCount();i++) {
                View item = gridLayout.getChildAt(i);
                if (item instanceof DashboardItemView) {
                    ((DashboardItemView) item).onResume();
                }
            }
        }
    }

    public void refresh() {
        DashboardLogger.log(tag, "refresh");

        if (gridLayout != null) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View item = gridLayout.getChildAt(i);
                if (item instanceof DashboardItemView) {
                    ((DashboardItemView) item).refresh();
                }
            }
        }
    }

    public void populate(List<DashboardItem> dashboardItems) {
        DashboardLogger.log(tag,"createView");

        int maxColumn=0;
        int maxRow=0;

        List<DashboardItemView> itemViews = new ArrayList<>();

        // Only items whose view was created count toward the largest row and column, so an item
        // that fails cannot widen the grid.
        for(DashboardItem pattern : dashboardItems) {
            DashboardItemView view = createItemView(pattern);
            if (view != null) {
                itemViews.add(view);
                maxColumn = Math.max(maxColumn, pattern.getColumn());
                maxRow = Math.max(maxRow, pattern.getRow());
            }
        }

        gridLayout.removeAllViews();
        // Rows and columns are zero-based, so a largest column of 2 gives three columns.
        gridLayout.setColumnCount(maxColumn + 1);
        gridLayout.setRowCount(maxRow + 1);

        Resources resources = MallcommApplication.getInstance().getResources();

        // Two neighbouring cells share the inner margin, half on each side; the +0.5f rounds to
        // the nearest pixel, e.g. a 15 px dimension gives 15*0.5+0.5 = 8.
        int paddingInner = (int) (resources.getDimensionPixelSize(R.dimen.dashboard_plus_margin_inner)*0.5f+0.5f);

        //insert itemViews
        for(DashboardItemView view : itemViews) {

            DashboardItem item = view.getDashboardItem();

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

            // An UNDEFINED start lets GridLayout place views in the order they are added; the
            // item's own row and column only set the counts and the edge margins. The weight
            // equals the span, so a two-row item gets twice the share of spare height.
            layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED,view.getRowSpan(),view.getRowSpan()*1.0f);
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED,view.getColumnSpan(),view.getColumnSpan()*1.0f);

            // A zero size with a weight makes each cell take its size from its weighted share of
            // the grid, not from the view's own measurement.
            layoutParams.width = 0;
            layoutParams.height = 0;

            // An item in the first or last row or column gets no margin on that outer side, so the
            // grid's edges line up with its container.
            layoutParams.leftMargin = item.getColumn()==0 ? 0 : paddingInner;
            layoutParams.topMargin = item.getRow()==0 ? 0 : paddingInner;
            layoutParams.rightMargin = item.getColumn()==maxColumn ? 0 : paddingInner;
            layoutParams.bottomMargin = item.getRow()==maxRow ? 0 : paddingInner;

            gridLayout.addView(view,layoutParams);
        }

    }
}
