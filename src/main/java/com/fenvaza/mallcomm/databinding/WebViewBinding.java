/*
 * Hands a web view model, together with the frame that holds the web content, to a static binder
 * on WebViewModel. setWebViewModel sets bit 1 and invalidateAll sets bit 2. executeBindings copies
 * and clears the mask under the lock and calls the binder when either bit is set, so the first
 * pass after construction runs the binder even when no model has been set.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.feed.adapter.WebViewModel;
import com.fenvaza.mallcomm.views.NoHorizontallScrollWebView;

public class WebViewBinding extends WebViewBindingBase {

    // views
    private final NestedScrollView scrollRoot;

    private final FrameLayout webContainer;
    // view ids
    private static final SparseIntArray viewsWithIds;
    // includes
    private static final IncludedLayouts includes;
    // bindings
    private long dirtyFlags = -1;

    /**
     * Slots 2 and 3 hold the web view and its progress bar, which go to the base class. Slots 0
     * and 1 are the root scroll view and the web container frame.
     */
    static
    {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.webView, 2);
        viewsWithIds.put(R.id.webViewProgressBar, 3);
    }

    public WebViewBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includes, viewsWithIds));
    }

    // variable id 3 is the web view model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean isSet = true;
        // Only id 3 is accepted and any other id returns false; a value of another type fails the
        // cast.
        if (3 == variableId) {
            setWebViewModel((com.fenvaza.mallcomm.feed.adapter.WebViewModel)variable);
        } else {
            isSet = false;
        }

        return isSet;
    }

    public void setWebViewModel(com.fenvaza.mallcomm.feed.adapter.WebViewModel webViewModel) {
        this.webViewModel = webViewModel;

        synchronized(this) {
            this.dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags = 0L;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        WebViewModel webViewModel = this.webViewModel;
        // A null model is passed to bindWebView as it is. Example: setWebViewModel right after
        // construction gives flags 2 | 1 = 3, which leads to one call.
        if ((flags & 3L) != 0L) {
            com.fenvaza.mallcomm.feed.adapter.WebViewModel.bindWebView(this.webContainer, webViewModel);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0, (NoHorizontallScrollWebView) bindings[2], (ProgressBar) bindings[3]);
        NestedScrollView scrollRooot = (NestedScrollView) bindings[0];
        scrollRoot = scrollRooot;
        scrollRoot.setTag((Object)null);

        this.webContainer = (FrameLayout) bindings[1];
        webContainer.setTag((Object)null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId)
        {
        }
        return false;
    }
}
