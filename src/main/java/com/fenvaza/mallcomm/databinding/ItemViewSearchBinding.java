/*
 * Wires a search bar to a ListEmptyHandler. The handler's visible and enabled live data control
 * the bar's visibility and whether the field is enabled. A text watcher forwards each change to
 * onQueryChanged, and the search key forwards the text to onSubmit. Setting the handler or a
 * change in either observed live data raises the single dirty bit. executeBindings then rereads
 * everything and re-registers both live data slots, so replacing the handler moves observation to
 * the new handler's data.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.fenvaza.mallcomm.items.views.ListEmptyHandler;

/**
 * Binding for item_view_search: the search bar of a list; typing updates the query and the search key submits it.
 */
public class ItemViewSearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout searchLayout;
    @NonNull
    private final EditText searchField;
    @Nullable
    private ListEmptyHandler mHandler;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemViewSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemViewSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed live data slots: 0 is visible and 1 is enabled.
        super(bindingComponent, root, 2);
        this.searchLayout = (LinearLayout) bindings[0];
        this.searchLayout.setTag(null);
        this.searchField = (EditText) bindings[1];
        this.searchField.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setHandler((ListEmptyHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(@Nullable ListEmptyHandler handler) {
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed LiveData rebinds the whole row.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final ListEmptyHandler handler = mHandler;
            LiveData<Boolean> visible = handler != null ? handler.getVisible() : null;
            LiveData<Boolean> enabled = handler != null ? handler.getEnabled() : null;
            // Registering null when there is no handler stops observing the live data of a
            // previous handler.
            updateLiveDataRegistration(0, visible);
            updateLiveDataRegistration(1, enabled);
            // Hidden by default. The bar shows only when visible holds TRUE; no handler, no live
            // data or a null value all give GONE.
            this.searchLayout.setVisibility(visible != null && Boolean.TRUE.equals(visible.getValue()) ? View.VISIBLE : View.GONE);
            // The opposite default: the field stays enabled unless enabled explicitly holds FALSE.
            this.searchField.setEnabled(enabled == null || !Boolean.FALSE.equals(enabled.getValue()));
            // Only the on-change callback is supplied. A null handler passes null, which removes
            // the watcher installed earlier. The adapter replaces its previous watcher, so rebinds
            // do not stack watchers.
            TextViewBindingAdapter.setTextWatcher(this.searchField, null,
                    handler != null ? (s, start, before, count) -> handler.onQueryChanged(s) : null, null, null);
            // The listener is rebuilt on each pass and captures the handler local, so it always
            // calls the handler that was current when the view was bound.
            this.searchField.setOnEditorActionListener(handler == null ? null : (v, actionId, event) -> {
                // Other IME actions return false, so the system's default handling for them still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handler.onSubmit(v.getText());
                    return true;
                }
                return false;
            });
        }
    }
}
