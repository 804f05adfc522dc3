/*
 * Title view that creates its own single-line, end-ellipsized TextView in code and relies on its
 * parent frame for window centring. Text calls pass straight to that view.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * The action bar title: one line of text, centred on the window, cut short with an ellipsis when
 * it does not fit.
 */
public class CenteringTextLayout extends CenteringFrameLayout {
    private final TextView textView;

    public CenteringTextLayout(Context context) {
        // Delegates so the text view is created in one place.
        this(context, null);
    }

    public CenteringTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(MallcommApplication.getColorResource(R.color.actionBarTextColor));
        CustomFontTextView.setFont(textView, context.getString(R.string.font_normal));
        // Wrap-content width lets the text be measured at its own width for centring, capped by
        // the frame's width, where the ellipsis takes over.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Whether the shown title is cut short. */
    public boolean isTruncated() {
        Layout layout = textView.getLayout();
        // Before the first layout the text view has no Layout, so this gives false; with
        // single-line text, the last line is the only one that can carry an ellipsis.
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }
}
