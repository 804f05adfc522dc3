/*
 * Turns a category's ButtonStyle into a tab icon and fills an item view with it. The constructor
 * takes the id, name and style from the category, building a ButtonStyle when the category has
 * none. bindView sets the label, loads the remote icon with its tint and sets a shape drawable,
 * then styles a badge when the icon sits inside a BadgeFrame and badges are enabled.
 * createIconDrawable paints a filled shape and a stroked border on a square bitmap, and drawShape
 * chooses a rounded rectangle or a circle.
 */
package com.fenvaza.mallcomm.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Badging.BadgeCache;
import com.fenvaza.mallcomm.Badging.BadgeFrame;
import com.fenvaza.mallcomm.Badging.BadgeSettings;
import com.fenvaza.mallcomm.stream.ButtonStyle;
import com.fenvaza.mallcomm.stream.Category;

public class TabIconRenderer {
    ButtonStyle style;
    String label;
    int tabId;

    public TabIconRenderer(int index, Category category) {
        this.tabId = category.id;
        this.label = category.name;
        if (category.style != null) {
            this.style = category.style;
        } else {
            this.style = new ButtonStyle(category);
        }
    }

    public Drawable createIconDrawable(Context context, int sizeInPixels) {

        Bitmap bitmap = Bitmap.createBitmap(sizeInPixels, sizeInPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The centre of the square bitmap. Both fill and border are drawn around it.
        float cx = canvas.getWidth() / 2.0f;
        float cy = canvas.getHeight() / 2.0f;

        // Draw background
        float borderWidthPx = context.getResources().getDimensionPixelSize(R.dimen.dashboard_button_border);
        int bgColour = style.getBackgroundColour();
        // A fully transparent colour skips the fill. The border uses the same rule.
        boolean drawBg = Color.alpha(bgColour) > 0;

        if (drawBg) {
            Paint bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(bgColour);
            // The fill stops at the inner edge of the border. Example: size 120 and border 4 give
            // a fill radius of 56. The stroke radius is (120 - 4) / 2 = 58, and a stroke centred
            // on that path spans 56 to 60, ending exactly at the bitmap edge.
            float radius = (sizeInPixels - (borderWidthPx * 2.0f)) / 2.0f;
            drawShape(context, canvas, cx, cy, radius, bgPaint);
        }

        // Draw border
        int borderColour = style.getBorderColour();
        boolean drawBorder = Color.alpha(borderColour) > 0;
        if (drawBorder) {
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(borderWidthPx);
            strokePaint.setColor(borderColour);
            float radius = (sizeInPixels - borderWidthPx) / 2.0f;
            drawShape(context, canvas, cx, cy, radius, strokePaint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public void bindView(View view, int size, BadgeCache.Scope roundedBadge) {
        Context context = view.getContext();
        if (size == 0) {
            float availableWidth = DensityUtils.dpToPx(350.0f, view.getContext());
            // A size of 0 means one sixth of 350dp. Example: at density 2, 350dp is 700 px, 700 /
            // 3 = 233 and 233 / 2 = 116 px.
            size = Math.round(availableWidth) / 3;
            size = size / 2;
        }

        TextView textLabel = (TextView) view.findViewById(R.id.iconText);
        textLabel.setText(label);

        // Draw icon
        AppCompatImageView iconImg = (AppCompatImageView) view.findViewById(R.id.iconImage);
        IconUtils.loadIcon(AppHelper.getImageUrl(style.getIcon()), iconImg, style.getIconColour());

        // Draw background shape
        AppCompatImageView shapeImg = (AppCompatImageView) view.findViewById(R.id.iconShape);
        // The shape drawable is built only once per image view. Later binds keep it even if the
        // size or style differ.
        if (shapeImg.getDrawable() == null) {
            shapeImg.setImageDrawable(createIconDrawable(context, size));
        }

        // Badge settings
        ViewParent shapeParent = shapeImg.getParent();
        // The badge is styled only when the shape's direct parent is a BadgeFrame and badges are
        // enabled.
        if (shapeParent instanceof BadgeFrame) {
            BadgeFrame badge = ((BadgeFrame) shapeParent);
            if (BadgeSettings.isBadgesEnabled()) {
                badge.setBackgroundColour(ContextCompat.getColor(context, R.color.colorBadge));
                badge.setBorderColour(ContextCompat.getColor(context, R.color.colorBadgeBorder));
                badge.setBadge(roundedBadge, tabId);
                badge.setSize(size);
            }
        }
    }

    public void drawShape(Context context, Canvas canvas, float cx, float cy, float radius, Paint paint) {
        // RoundedRect uses 10dp corners. Every other shape is drawn as a circle of the given
        // radius.
        switch (style.getShape()) {

            case RoundedRect:
                float cornerRadius = DensityUtils.dpToPx(10.0f, context);
                // The float overload of drawRoundRect exists from API 21. Older releases need a
                // RectF.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(cx - radius, cy - radius, cx + radius, cy + radius, cornerRadius, cornerRadius, paint);
                } else {
                    canvas.drawRoundRect(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), cornerRadius, cornerRadius, paint);
                }
                break;

            default:
                canvas.drawCircle(cx, cy, radius, paint);
                break;

        }
    }

    public int getTabId() {
        return tabId;
    }

}
