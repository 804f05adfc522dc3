/*
 * After FrameLayout's normal layout, shifts each visible child horizontally so its centre sits on
 * the window's centre, clamped inside this frame. The vertical placement from the normal pass is
 * kept. setEnableCentering turns this off or on and forces a new layout.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that, while centering is on, places its children centred on the whole window width
 * rather than on its own bounds (so a title stays centred between unequal side buttons), moved
 * only as far as its bounds allow.
 */
public class CenteringFrameLayout extends FrameLayout {
    private boolean centering = true;
    /**
     * Reused on every layout pass for the window position, instead of allocating a new array.
     */
    private final int[] location = new int[2];

    public CenteringFrameLayout(Context context) {
        super(context);
    }

    public CenteringFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableCentering(boolean enable) {
        if (centering != enable) {
            centering = enable;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!centering) {
            return;
        }
        getLocationInWindow(location);
        // The window centre in this frame's own coordinates: with a window 1080 wide and the frame
        // at x = 200, it is 340.
        int windowCentre = getRootView().getWidth() / 2 - location[0];
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // With that 340, a frame 600 wide and a child 300 wide, the child goes to 190, centred
            // at 540 in the window; in a frame 400 wide at x = 0 it would go to 100, pushed
            // against the right edge.
            int childLeft = Math.max(0, Math.min(windowCentre - childWidth / 2, width - childWidth));
            child.layout(childLeft, child.getTop(), childLeft + childWidth, child.getBottom());
        }
    }
}
