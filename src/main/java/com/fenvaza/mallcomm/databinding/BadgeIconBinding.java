/*
 * Binds a badge layout of five views (a LinearLayout root, a FrameLayout, two AppCompatImageViews
 * and a TextView) into the fields of QuickShareCategoryButtonBinding. The public constructor maps
 * the view tree into a five-slot array, and the private one hands each slot to the base class and
 * calls invalidateAll. executeBindings writes nothing to the views, so a rebind only resets the
 * dirty flag.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.stream.Category;

public class BadgeIconBinding extends QuickShareCategoryButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2, so
     * hasPendingBindings reports true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;
        // Maps view ids to their slots in the bindings array; slot 0, the root LinearLayout, has
        // no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badgeFrame, 1);
        sViewsWithIds.put(R.id.iconShape, 2);
        sViewsWithIds.put(R.id.iconImage, 3);
        sViewsWithIds.put(R.id.iconText, 4);
    }

    public BadgeIconBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false. A non-Category value for id
        // 2 throws ClassCastException.
        if (2 == variableId) {
            setBadgeModel((Category) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model in the base-class field only; it neither sets a dirty bit nor requests a
     * rebind.
     */
    public void setBadgeModel(@Nullable final Category badgeModel) {
        this.mBadgeModel = badgeModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all a rebind does, because nothing here reads the badge model.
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @SuppressWarnings("unchecked")
    private BadgeIconBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[1]
                , (LinearLayout) bindings[0]
                , (AppCompatImageView) bindings[3]
                , (AppCompatImageView) bindings[2]
                , (TextView) bindings[4]
        );
        // Clears the tag that mapBindings used to locate the root view.
        this.badgeRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
