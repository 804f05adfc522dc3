/*
 * Holds the empty-state view's texts, image and visibility as LiveData for data binding. The
 * setters and display use postValue, so they may be called from any thread, and views update later
 * on the main thread. update either fills the state or hides it.
 */
package com.fenvaza.mallcomm.items.views;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Category;

public class EmptyStateModel {
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<String> subtitle = new MutableLiveData<>();
    private final MutableLiveData<String> actionText = new MutableLiveData<>();
    private final MutableLiveData<Integer> imageResId = new MutableLiveData<>();
    /**
     * Starts unset (null), the same value clear writes.
     */
    private final MutableLiveData<Boolean> visible = new MutableLiveData<>();

    public MutableLiveData<Integer> getImageResId() {
        return imageResId;
    }
    public MutableLiveData<String> getActionText() {
        return actionText;
    }
    public MutableLiveData<String> getSubtitle() {
        return subtitle;
    }
    public MutableLiveData<String> getTitle() {
        return title;
    }

    public MutableLiveData<Boolean> getVisible() { return visible; }

    /**
     * setValue with null is used here rather than the postValue used by the setters, and only
     * visibility is reset; the other fields keep their last values.
     */
    public void clear() {
        visible.setValue(null);
    }

    public void setImageResId(int imageResId) {
        this.imageResId.postValue(imageResId);
    }

    public void setActionText(String actionText) {
        this.actionText.postValue(actionText);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.postValue(subtitle);
    }

    public void setTitle(String title) {
        this.title.postValue(title);
    }

    /**
     * empty is unboxed, so it must not be null, and cat is read only when it is true. A missing
     * title falls back to a resource string with ?1 replaced by the centre config name, so a name
     * of Shops fills that slot with Shops. A missing subtitle falls back to the check-back-later
     * string.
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
        visible.postValue(true);
    }

    public void display(String title, String subtitle, String actionText, int imageResId) {
        setTitle(title);
        setSubtitle(subtitle);
        setActionText(actionText);
        setImageResId(imageResId);
        // Visibility is posted last, after the four content values.
        show();
    }
}
