/*
 * A pull-to-refresh layout that tells a short pull from one held for a second or more. The first
 * accepted move of a gesture posts a one-second timer that switches the indicator to the accent
 * colour and marks the pull as long. When the base layout reports a refresh, the timer is
 * cancelled and the listener gets onLongRefresh or onShortRefresh according to that mark. Cancel
 * and reset clear both the timer and the mark, so the next gesture starts short.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.views.refresh.RefreshableLayout;

public class LongSwipeRefreshLayout extends RefreshableLayout {

    /**
     * normalColour is used for short pulls; longColour's initial value is replaced in init by
     * colorAccent.
     */
    private int normalColour = Color.GRAY, longColour = 0xFFFA0000;

    /**
     * Mirrors the last value passed to setRefreshing through startRefreshing and stopRefreshing.
     */
    private boolean refreshing = false;
    /**
     * Non-null from the first move until it is cancelled, which stops later moves from posting a
     * second timer, even after the timer has fired.
     */
    private Runnable pendingLongRefresh;
    private boolean longRefresh = false;
    private boolean longRefreshAvailable = true;

    public interface LongRefreshListener {
        void onLongRefresh();

        void onShortRefresh();
    }

    /**
     * The body is empty, so every log message is discarded.
     */
    private static void log(String tag, String message) {
    }

    public LongSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        log("LongSwipeRefreshLayout", "init");
        longColour = getContext().getResources().getColor(R.color.colorAccent);
    }

    /**
     * With long refresh disabled, each move resets the pull to short and no timer is posted.
     */
    public void handleTouch(MotionEvent e) {
        log("LongSwipeRefreshLayout", "onTouch");
        final boolean moved = e.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (moved && pendingLongRefresh == null) {
            setLongRefresh(false);
            if (longRefreshAvailable) {
                // Holding the pull for a second turns it into a long refresh
                pendingLongRefresh = new Runnable() {
                    @Override
                    public void run() {
                        setLongRefresh(true);
                    }
                };
                postDelayed(pendingLongRefresh, 1000);
            }
        }
    }

    /**
     * Skips the call when already refreshing, whereas stopRefreshing always calls setRefreshing.
     */
    public void startRefreshing() {
        log("LongSwipeRefreshLayout", "startRefreshing: " + refreshing);
        if (!refreshing) {
            refreshing = true;
            setRefreshing(refreshing);
        }
    }

    public void stopRefreshing() {
        log("LongSwipeRefreshLayout", "stopRefreshing: " + refreshing);
        refreshing = false;
        setRefreshing(refreshing);
    }

    /**
     * handleTouch sees only the events the base class intercepts or consumes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (super.onInterceptTouchEvent(ev)) {
            handleTouch(ev);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (super.onTouchEvent(e)) {
            handleTouch(e);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        log("LongSwipeRefreshLayout", "reset");
        cancelPendingLongRefresh();
        setLongRefresh(false);
        super.reset();
    }

    private void cancelPendingLongRefresh() {
        if (pendingLongRefresh != null) {
            removeCallbacks(pendingLongRefresh);
            pendingLongRefresh = null;
        }
    }

    public void setIsLongRefreshAvailable(boolean available) {
        longRefreshAvailable = available;
    }

    /**
     * postInvalidate requests a redraw, so the indicator shows the new colour.
     */
    public void setLongRefresh(boolean isLongRefresh) {
        this.longRefresh = isLongRefresh;
        if (isLongRefresh) {
            setColour(longColour);
        } else {
            setColour(normalColour);
        }
        postInvalidate();
    }

    /**
     * A null listener is ignored, and nothing is registered or replaced.
     */
    public void setOnRefreshListener(final LongRefreshListener listener) {
        if (listener != null) {
            super.setOnRefreshListener(new RefreshableLayout.RefreshListener() {
                @Override
                public void onCancel() {
                    cancelPendingLongRefresh();
                    setLongRefresh(false);
                }

                @Override
                public void onRefresh() {
                    log("LongSwipeRefreshLayout", "onRefresh, long = " + longRefresh);
                    cancelPendingLongRefresh();
                    // longRefresh is read at refresh time, so a pull that is released before the
                    // one-second timer fires counts as short.
                    if (longRefresh) {
                        listener.onLongRefresh();
                    } else {
                        listener.onShortRefresh();
                    }
                }
            });
        }
    }
}
