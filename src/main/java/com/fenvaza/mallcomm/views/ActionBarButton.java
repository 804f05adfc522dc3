/*
 * Inflates a button layout into a FrameLayout and shows either an icon or a text label taken from
 * a ButtonData holder. setData picks which of the two child views is visible, fades the button in
 * through ActionBarView.setViewVisibility and installs the click listener, while hide sets it to
 * GONE at once. A long press shows the button's text as a toast through ActionBarView.showToast,
 * using the data last passed to setData.
 */
package com.fenvaza.mallcomm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.mallcommapp.klepierre.R;

public class ActionBarButton extends FrameLayout {
    private TextView textView;
    private DrawableImageView imageView;
    private ButtonData data;

    public ActionBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void hide() {
        ActionBarView.setViewVisibility(this, GONE);
        forceLayout();
    }
    /**
     * The buttonLayout attribute can swap the inflated layout; with no attrs, or no such
     * attribute, the default button layout is used. Any layout given must contain button_text_view
     * and button_image_view, because getText and setData use both views directly.
     */
    public void init(Context theContext, AttributeSet attrs) {
        int layoutId = R.layout.custom_action_bar_button;
        if (attrs != null) {
            final TypedArray typedArray = theContext.obtainStyledAttributes(attrs, R.styleable.ActionBarButton);
            layoutId = typedArray.getResourceId(R.styleable.ActionBarButton_buttonLayout, R.layout.custom_action_bar_button);
            typedArray.recycle();
        }
        LayoutInflater.from(theContext).inflate(layoutId, this, true);
        textView = findViewById(R.id.button_text_view);
        imageView = findViewById(R.id.button_image_view);
        // The data field is read when the press happens; a long press before setData has been
        // called shows nothing.
        setOnLongClickListener(v -> data != null && ActionBarView.showToast(this, data.text));
    }

    /**
     * Returns the label even while an icon is shown, because setData always writes the text before
     * choosing which view is visible.
     */
    public String getText() {
        return textView.getText().toString();
    }

    /**
     * An iconResId of 0 means no resource icon; a non-null icon Drawable takes precedence over
     * iconResId in setData.
     */
    public static class ButtonData {
        CharSequence text;
        Drawable icon = null;
        int iconResId = 0;
        OnClickListener listener;

        @NonNull
        @Override
        public String toString() {
            return "{ " + text + " }";
        }

        public ButtonData(CharSequence text, OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        public ButtonData(CharSequence text, @DrawableRes int iconResId, OnClickListener listener) {
            this(text, listener);
            this.iconResId = iconResId;
        }

        public ButtonData(CharSequence text, Drawable icon, OnClickListener listener) {
            this(text, listener);
            this.icon = icon;
        }
    }

    /**
     * Icon Drawable wins, then iconResId, and with neither the text is shown; for example
     * ButtonData("Save", 0, l) shows the word "Save". The data is kept for the long-press toast
     * and must not be null, since data.text is read at once.
     */
    public void setData(ButtonData data) {
        this.data = data;
        textView.setText(data.text);
        if (data.icon != null) {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(data.icon);
        } else if (data.iconResId != 0) {
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            imageView.setDrawableNormal(data.iconResId);
        } else {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        }
        ActionBarView.setViewVisibility(this, VISIBLE);
        setOnClickListener(data.listener);
        forceLayout();
    }


}
