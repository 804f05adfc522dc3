/*
 * Backs a search bar with four LiveData values for views to observe. It posts itself on the
 * default EventBus each time visibility is set, so subscribers can read isShown.
 */
package com.fenvaza.mallcomm.items.views;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.core.Identifiable;

import org.greenrobot.eventbus.EventBus;

/**
 * The search bar model of a list screen: whether the bar is shown and usable, the text typed
 * (query, updated as the user types) and the text submitted. Showing or hiding the bar is posted
 * on the event bus so the toolbar can update its search action.
 */
public class ListEmptyHandler implements Identifiable {
    private final int id;
    /**
     * Starts hidden and enabled, while query and submit start with no value.
     */
    private final MutableLiveData<Boolean> visible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);
    private final MutableLiveData<String> query = new MutableLiveData<>();
    private final MutableLiveData<String> submit = new MutableLiveData<>();

    public ListEmptyHandler(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public boolean isShown() {
        Boolean value = visible.getValue();
        // A missing value counts as hidden.
        return value != null && value;
    }

    public void setVisible(boolean value) {
        visible.setValue(value);
        // Posted on every call, even when the value has not changed.
        EventBus.getDefault().post(this);
    }

    public void setEnabled(boolean value) {
        enabled.setValue(value);
    }

    /**
     * Hides the bar and forgets the typed and submitted text.
     */
    public void reset() {
        // Both texts are cleared before setVisible, so subscribers told of the hide already see no
        // text.
        query.setValue(null);
        submit.setValue(null);
        setVisible(false);
    }

    public MutableLiveData<Boolean> getVisible() {
        return visible;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<String> getQuery() {
        return query;
    }

    public MutableLiveData<String> getSubmit() {
        return submit;
    }

    /**
     * Called by the search field as the text changes.
     */
    public void onQueryChanged(CharSequence text) {
        // A null text clears the query; MutableLiveData.setValue must run on the main thread.
        query.setValue(text == null ? null : text.toString());
    }

    /**
     * Called by the search field when the user submits.
     */
    public void onSubmit(CharSequence text) {
        submit.setValue(text == null ? null : text.toString());
    }
}
