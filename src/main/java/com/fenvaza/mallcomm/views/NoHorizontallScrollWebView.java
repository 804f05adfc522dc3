/*
 * Web view that keeps its horizontal scroll position at zero. Every scroll request and every
 * over-scroll report is passed to the base class with x replaced by 0 and y kept, and each
 * constructor switches the horizontal scroll bar off.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for content inside scrolling lists: it never scrolls sideways, so wide content cannot
 * be dragged off to one side.
 */
public class NoHorizontallScrollWebView extends WebView {

    public NoHorizontallScrollWebView(Context context) {
        super(context);
        init();
    }

    public NoHorizontallScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoHorizontallScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls that reach scrollTo keep their vertical position but lose any sideways offset.
        super.scrollTo(0, y);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Over-scroll positions are passed on with x zeroed too, so the base class never gets a
        // sideways position from this path either.
        super.onOverScrolled(0, scrollY, clampedX, clampedY);
    }
}
