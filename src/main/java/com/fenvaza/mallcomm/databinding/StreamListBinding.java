/*
 * Binds a list screen that has no data variables: it maps a swipe-refresh layout, a recycler view
 * and a floating footer stub into the superclass and keeps one dirty bit. executeBindings clears
 * that bit and runs the footer's binding once the stub has been inflated.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

public class StreamListBinding extends ItemDetailsBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    private final CoordinatorLayout rootLayout;
    private long dirtyFlags = -1L;
    static {
        includedLayouts = null;
        // Maps view ids to slots 1 to 3 of the array built by mapBindings; slot 0 is the root
        // CoordinatorLayout, giving 4 slots.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.swipeRefreshLayout, 1);
        viewIds.put(R.id.recycler_view, 2);
        viewIds.put(R.id.floating_footer, 3);
    }

    public StreamListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are declared (0 is passed to the superclass), so every change is
        // ignored.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // The footer binding exists only after the ViewStub is inflated; until then getBinding
        // returns null and nothing runs.
        if (this.floatingFooter.getBinding() != null) {
            executeBindingsOn(this.floatingFooter.getBinding());
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag; it keeps hasPendingBindings true until the next
                // executeBindings.
                dirtyFlags = 1L;
        }
        requestRebind();
    }

    private StreamListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[3])
            , (RecyclerView) bindings[2]
            , (LongSwipeRefreshLayout) bindings[1]);
        // Links the proxy to this binding so a binding inflated from the stub belongs to it.
        floatingFooter.setContainingBinding(this);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

}
