/*
 * Wraps SwipeRefreshLayout so that one listener hears of both refreshes and cancels. The refresh
 * half is forwarded to the base class's own listener. After each touch gesture or nested scroll
 * ends, the layout checks whether a refresh is running and reports a cancel if none is. setColour
 * and reset are thin calls into the base class.
 */
package com.fenvaza.mallcomm.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout whose listener also hears of pulls let go before they refresh, and whose
 * spinner colour can be changed while pulling.
 */
public class RefreshableLayout extends SwipeRefreshLayout {

    public interface RefreshListener {
        /** A pull ended without refreshing. */
        void onCancel();

        void onRefresh();
    }

    /**
     * Kept here as well as in the base class, because the base class only knows the onRefresh
     * half.
     */
    private RefreshListener refreshListener;

    public RefreshableLayout(Context context) {
        super(context);
    }

    public RefreshableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        // A method reference to onRefresh adapts this listener to the base class's listener type;
        // null removes it there too.
        super.setOnRefreshListener(listener != null ? listener::onRefresh : null);
    }

    public void setColour(int colour) {
        setColorSchemeColors(colour);
    }

    /** Ends any refresh and hides the spinner. */
    public void reset() {
        setRefreshing(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after super has handled the release, so a pull far enough to start refreshing
            // already shows as refreshing and gives no cancel.
            notifyIfCancelled();
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // Pulls driven by a nested scrolling child end here rather than in onTouchEvent.
        notifyIfCancelled();
    }

    private void notifyIfCancelled() {
        // Only the refreshing flag is checked, so gestures that never pulled at all also report a
        // cancel.
        if (!isRefreshing() && refreshListener != null) {
            refreshListener.onCancel();
        }
    }
}
