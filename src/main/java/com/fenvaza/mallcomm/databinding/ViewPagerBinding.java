/*
 * Maps a CoordinatorLayout root and its ViewPager into ListPagerBinding. The layout has no
 * variables, and executeBindings only clears the dirty flag, so a rebind changes no view.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.mallcommapp.klepierre.R;

public class ViewPagerBinding extends ListPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CoordinatorLayout mCoordinator;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 0x1, which stays
     * pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;
        sViewsWithIds = new SparseIntArray();
        // The pager goes into slot 1; slot 0 is the root coordinator.
        sViewsWithIds.put(R.id.view_pager, 1);
    }

    public ViewPagerBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Nothing is applied here; clearing the flag is what makes hasPendingBindings return
        // false.
        synchronized (this) {
            this.mDirtyFlags = 0x0L;
        }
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private ViewPagerBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // A local field count of 0 means no LiveData is observed, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
                , (ViewPager) bindings[1]
        );
        this.mCoordinator = (CoordinatorLayout) bindings[0];
        // Clears the tag mapBindings used to locate the root.
        this.mCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
