package com.fenvaza.mallcomm.items.views;

import androidx.lifecycle.n;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Category;

/**
 * Observable state for the empty-list view; each part is its own observable so the layout can bind
 * them one by one.
 */
public class EmptyStateModel {
    private final n<String> title = new n<>();
    private final n<String> subtitle = new n<>();
    private final n<String> actionText = new n<>();
    private final n<Integer> imageResId = new n<>();
    private final n<Boolean> visible = new n<>();

    public n<Integer> getImageResId() {
        return imageResId;
    }
    public n<String> getActionText() {
        return actionText;
    }
    public n<String> getSubtitle() {
        return subtitle;
    }
    public n<String> getTitle() {
        return title;
    }

    public n<Boolean> getVisible() { return visible; }

    /**
     * m with null is used here rather than the k used by the setters, and only visibility is
     * reset; the other fields keep their last values.
     */
    public void clear() {
        visible.m(null);
    }

    public void setImageResId(int imageResId) {
        this.imageResId.k(imageResId);
    }

    public void setActionText(String actionText) {
        this.actionText.k(actionText);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.k(subtitle);
    }

    public void setTitle(String title) {
        this.title.k(title);
    }

    /**
     * empty is unboxed, so a null value throws. Missing title or subtitle fall back to string
     * resources, with "?1" replaced by the centre name, so cat must be non-null when empty.
     */
    public void update(Boolean empty, Category cat, String title, String subtitle, String actionText) {
        if(empty) {
            if(title == null) title = MallcommApplication.getStringResource(R.string.empty_no_x_yet).replace("?1", cat.getCentreConfig().getName());
            if(subtitle == null) subtitle = MallcommApplication.getStringResource(R.string.empty_check_back_later);
            display(title, subtitle, actionText, cat.emptyImageResId);
        } else {
            clear();
        }
    }

    public void show() {
        visible.k(true);
    }

    public void display(String title, String subtitle, String actionText, int imageResId) {
        setTitle(title);
        setSubtitle(subtitle);
        setActionText(actionText);
        setImageResId(imageResId);
        show();
    }
}
