/*
 * Binds a list screen whose included empty-state view receives the screen's empty-state model. The
 * mask uses bit 1 for a change reported by the empty-view binding, bit 4 for a new list model and
 * bit 8 for invalidateAll. executeBindings copies and clears the mask, pushes the model down only
 * when bit 4 or bit 8 is set, and then always runs the empty view's own pending bindings. The
 * lifecycle owner, pending checks and invalidation are all forwarded to the included binding, so
 * parent and child stay in step.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

public class ListScreenBinding extends ListScreenBindingBase {

    // views
    private final CoordinatorLayout rootLayout;
    // view ids
    private static final SparseIntArray viewsWithIds;
    // includes
    private static final IncludedLayouts includes;
    // bindings
    private long dirtyFlags = -1;

    /**
     * The include under the root view (index 0) places item_list_empty_view in slot 1. Slots 2 to
     * 5 are the background image, the content layout, the swipe refresh layout and the recycler
     * view, which makes six slots in all.
     */
    static
    {
        includes = new IncludedLayouts(6);
        includes.setIncludes(0, new String[]{"item_list_empty_view"}, new int[]{1}, new int[]{R.layout.item_list_empty_view});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.background_layout, 2);
        viewsWithIds.put(R.id.content_layout, 3);
        viewsWithIds.put(R.id.swipeRefreshLayout, 4);
        viewsWithIds.put(R.id.recycler_view, 5);
    }

    public ListScreenBinding(DataBindingComponent bindingComponent, View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, includes, viewsWithIds));
    }

    /**
     * Field id 0 sets bit 1 and returns true, and the base class then requests a rebind; any other
     * field id is ignored.
     */
    private boolean onEmptyViewChanged(ListEmptyViewBinding emptyView, int fieldId) {
        switch (fieldId)
        {
            case 0: {
                synchronized(this) {
                    this.dirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch (localFieldId)
        {
            case 0: {
                return onEmptyViewChanged((ListEmptyViewBinding) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.emptyView.setLifecycleOwner(lifecycleOwner);
    }

    // variable id 12 is the handler, 4 the list model
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean isSet = true;
        // Ids 12 and 4 are the only ones accepted; any other id returns false, and a value of the
        // wrong type fails the cast.
        if (12 == variableId) {
            setHandler((ListEmptyHandler) variable);
        } else if (4 == variableId) {
            setListModel((EmptyStateModel) variable);
        } else {
            isSet = false;
        }
        return isSet;
    }

    @Override
    public void setListModel(EmptyStateModel listModel)
    {
        this.listModel = listModel;
        synchronized(this)
        {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Stores the handler without setting a dirty bit or requesting a rebind, so no view bound here
     * changes because of this call.
     */
    public void setHandler(ListEmptyHandler handler)
    {
        this.handler = handler;
    }

    @Override
    protected void executeBindings()
    {
        long flags = 0;
        synchronized (this)
        {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        EmptyStateModel listModel = this.listModel;
        // Bit 1 alone gives 1 & 12 = 0, so a change in the empty view does not resend the model.
        // setListModel contributes 4 and construction contributes 8, and both of these resend it.
        if ((flags & 12) != 0)
        {
            emptyView.setListModel(listModel);
        }
        // Runs on every pass, so the child applies its own pending changes even when this binding
        // had nothing to push down.
        executeBindingsOn(emptyView);
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.emptyView.hasPendingBindings())
        {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            this.dirtyFlags = 8;
        }
        this.emptyView.invalidateAll();
        requestRebind();
    }

    private ListScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // A local field count of 1 reserves the single observed slot that onFieldChange routes to
        // onEmptyViewChanged.
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[2], (LinearLayout) bindings[3], (ListEmptyViewBinding) bindings[1], (RecyclerView) bindings[5], (LongSwipeRefreshLayout) bindings[4]
        );
        this.rootLayout = ((CoordinatorLayout) bindings[0]);
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }
}
