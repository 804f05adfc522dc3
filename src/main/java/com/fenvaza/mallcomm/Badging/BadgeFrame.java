package com.fenvaza.mallcomm.Badging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvaza.mallcomm.stream.config.MenuDisplayRules;

/**
 * A frame around an icon that draws its unread count as a round badge in the top right corner.
 * The count is set directly, or read from BadgeManager for a category; display rules can hide the
 * number and keep a plain dot.
 */
public class BadgeFrame extends FrameLayout {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int size;
    private boolean countShown = true;
    private boolean shown = true;

    public BadgeFrame(Context context) {
        this(context, null);
    }

    public BadgeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        fillPaint.setColor(Color.RED);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setBackgroundColour(int colour) {
        fillPaint.setColor(colour);
        invalidate();
    }

    public void setBorderColour(int colour) {
        borderPaint.setColor(colour);
        invalidate();
    }

    /** The icon size the badge is drawn against, in pixels. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setBadgeCount(int count) {
        this.count = count;
        invalidate();
    }

    /** Shows the category's count in the scope. */
    public void setBadge(BadgeCache.Scope scope, int categoryId) {
        setBadgeCount(BadgeManager.getInstance().getCount(scope, categoryId));
    }

    /** Applies a menu item's badge rules: whether the number is shown or only a dot. */
    public void setBadge(MenuDisplayRules rules) {
        countShown = rules.isCountShown();
        invalidate();
    }

    /** Shows the count under a menu item's badge rules. */
    public void setBadge(int count, MenuDisplayRules rules) {
        setBadge(rules);
        setBadgeCount(count);
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    /** The count the badge shows: 0 while it is hidden or badges are off in the settings. */
    public int getShownCount() {
        return shown && BadgeSettings.isBadgesEnabled() ? count : 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getShownCount() <= 0)
            return;
        int base = size > 0 ? Math.min(size, Math.min(getWidth(), getHeight())) : Math.min(getWidth(), getHeight());
        float radius = countShown ? base * 0.22f : base * 0.1f;
        float cx = getWidth() - radius - 1;
        float cy = radius + 1;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        borderPaint.setStrokeWidth(Math.max(1f, radius * 0.12f));
        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (countShown) {
            String text = count > 99 ? "99+" : String.valueOf(count);
            textPaint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
