/*
 * An ImageView that, once setClickAction is called, draws a grey cloud bitmap centred and scaled
 * to fit behind the image, and handles taps itself. The bitmap is decoded once and kept in a
 * static field shared by all instances. reset turns off both the cloud and the click handling.
 */
package com.fenvaza.mallcomm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;

public class MallcommImageView extends AppCompatImageView {
    boolean clickEnabled = false;
    /**
     * Set after the first tap; from then on, touch events are also passed to the base class.
     */
    private boolean clickPending = false;
    /**
     * Shared by every instance and decoded on the first draw that has clicks enabled.
     */
    static Bitmap cloudBitmap;

    public MallcommImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MallcommImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {
        clickEnabled = false;
        clickPending = false;
        clickListener = null;
    }

    private View.OnClickListener clickListener;

    /**
     * Leaves clickPending unchanged; the layout request and invalidation make the cloud appear.
     */
    public void setClickAction(View.OnClickListener listener) {
        clickEnabled = true;
        clickListener = listener;
        requestLayout();
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (clickEnabled) {
            // If decoding returns null, it is tried again on the next draw.
            if (cloudBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grey_cloud, options);
            }

            if (cloudBitmap != null) {

                // Get the bitmap dimensions and the view's bounds
                int width = cloudBitmap.getWidth();
                int height = cloudBitmap.getHeight();

                int vwidth = getWidth();
                int vheight = getHeight();

                // Scale to the view's width, or to its height if that is too tall, keeping the aspect ratio
                int scaledWidth = getWidth();
                // Example: a 200x100 bitmap in a 300x300 view scales to 300x150 with offsets 0 and
                // 75. In a 300x100 view the height 150 is too tall, so it becomes 100 with width
                // 200 and offsets 50 and 0.
                int scaledHeight = (int) ((float) height / width * scaledWidth);
                if (scaledHeight > getHeight()) {
                    scaledHeight = getHeight();
                    int scaledHeightAndAspect = (int) (scaledHeight * ((float) width / height));
                    scaledWidth = scaledHeightAndAspect;
                }

                int xOffset = (vwidth - scaledWidth) / 2;
                int yOffset = (vheight - scaledHeight) / 2;


                Rect src = new Rect(0, 0, cloudBitmap.getWidth(), cloudBitmap.getHeight());
                Rect dst = new Rect(xOffset, yOffset, xOffset + scaledWidth, yOffset + scaledHeight);
                Paint paint = new Paint();
                canvas.drawBitmap(cloudBitmap, src, dst, paint);
            }
        }

        // The cloud is drawn before the image, so the image appears on top of it.
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null) {
            if (clickPending) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickListener.onClick(this);
                }
                super.onTouchEvent(event);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickPending = true;
                clickListener.onClick(this);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
