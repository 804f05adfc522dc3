/*
 * Bottom sheet behaviour that, while the sheet is expanded or half expanded, passes a touch to the
 * standard interception only when it lands on a HeaderFrame inside the sheet. Other touches are
 * left to the sheet's children. In the other states it acts as a plain BottomSheetBehavior.
 * hitTestHeader walks the view tree depth first and caches one Rect per header in a view tag.
 */
package com.fenvaza.mallcomm.views.behaviours;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mallcommapp.klepierre.R;

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>
{
    /**
     * A marker type; hitTestHeader matches views by this class alone.
     */
    public static class HeaderFrame extends FrameLayout
    {
        public HeaderFrame(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
    }

    public CustomBottomSheetBehavior()
    {
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static <V extends View> CustomBottomSheetBehavior<V> findBehavior(V view)
    {
        // BottomSheetBehavior.from itself throws if the view has no BottomSheetBehavior in its
        // CoordinatorLayout params; a plain BottomSheetBehavior reaches the exception below.
        BottomSheetBehavior<V> behavior = BottomSheetBehavior.from(view);

        if (behavior instanceof CustomBottomSheetBehavior<?>)
        {
            return (CustomBottomSheetBehavior<V>) behavior;
        }
        else
        {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
    }

    private boolean hitTestHeader(int x, int y, View view)
    {
        if (view instanceof HeaderFrame)
        {
            Rect hitRect;
            // The Rect is kept in the view's tag and reused, so repeated touch events do not
            // allocate a new one after the first.
            Object hitRectObj = view.getTag(R.id.tag_hit_rect);

            if (hitRectObj instanceof Rect)
            {
                hitRect = (Rect) hitRectObj;
            }
            else
            {
                hitRect = new Rect();
                view.setTag(R.id.tag_hit_rect, hitRect);
            }

            // getHitRect fills the rect with the view's bounds in its parent's coordinates.
            view.getHitRect(hitRect);

            if (hitRect.contains(x, y))
            {
                return true;
            }
        }

        // Children are searched even when a header itself misses, so a match anywhere below also
        // counts.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                if (hitTestHeader(x, y, ((ViewGroup) view).getChildAt(i)))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V view, MotionEvent event)
    {
        switch (getState())
        {
            // The touch is made relative to the sheet before testing; for example, a touch at
            // y=900 on a sheet at y=600 is tested at y=300.
            case STATE_EXPANDED:
            case STATE_HALF_EXPANDED:
                // Only touches on a header frame reach the sheet
                if (hitTestHeader(Math.round(event.getX() - view.getX()), Math.round(event.getY() - view.getY()), view))
                {
                    return super.onInterceptTouchEvent(parent, view, event);
                }
                break;

            case STATE_SETTLING:
            case STATE_DRAGGING:
            case STATE_HIDDEN:
            case STATE_COLLAPSED:
                return super.onInterceptTouchEvent(parent, view, event);

        }

        // Returning false leaves the event to the sheet's children.
        return false;
    }
}
