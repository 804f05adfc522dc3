/*
 * Binds a list screen inside a CoordinatorLayout: a background image, a container holding an
 * included search view, an included empty-state view, header and main RecyclerViews, a
 * swipe-refresh layout and a floating footer ViewStub. Three variables are set from outside. A
 * ListEmptyHandler goes to the search view, an EmptyStateModel goes to the empty view, and an
 * ItemListBackground's LiveData supplies the background drawable. Each setter sets its own dirty
 * bit, and executeBindings updates only the views whose mask matches. After that it runs pending
 * work on both included bindings and, once the stub is inflated, on the footer's binding.
 */
package com.fenvaza.mallcomm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

public class ProductListBinding extends ItemListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CoordinatorLayout mCoordinator;
    private long mDirtyFlags = -1L;

    static {
        // Nine slots in all. The root (index 0) includes the empty view into slot 3, and the list
        // container (index 2) includes the search view into slot 4.
        INCLUDES = new ViewDataBinding.IncludedLayouts(9);
        INCLUDES.setIncludes(0, new String[]{"item_list_empty_view"}, new int[]{3}, new int[]{R.layout.item_list_empty_view});
        INCLUDES.setIncludes(2, new String[]{"item_view_search"}, new int[]{4}, new int[]{R.layout.item_view_search});
        // Header, swipe layout, recycler and footer stub go into slots 5 to 8; slots 0 to 2 have
        // no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view_header, 5);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.floating_footer, 8);
    }

    public ProductListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, sViewsWithIds));
    }

    private ProductListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // A local field count of 3 gives observer slots 0 to 2, handled in onFieldChange.
        super(bindingComponent, root, 3, (AppCompatImageView) bindings[1], (LinearLayout) bindings[2], (ListEmptyViewBinding) bindings[3], new ViewStubProxy((ViewStub) bindings[8]), (RecyclerView) bindings[7], (RecyclerView) bindings[5], (ItemViewSearchBinding) bindings[4], (LongSwipeRefreshLayout) bindings[6]);
        this.backgroundImage.setTag(null);
        this.listContainer.setTag(null);
        // Links the stub to this binding, so a binding inflated from it later is reachable through
        // floatingFooter.getBinding().
        this.floatingFooter.setContainingBinding(this);
        this.mCoordinator = (CoordinatorLayout) bindings[0];
        this.mCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * fieldId 0 sets 0x1 and returns true; any other id returns false.
     */
    private boolean onChangeModel(final ListEmptyViewBinding ListEmptyViewBinding, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeContent(final ItemViewSearchBinding ItemViewSearchBinding, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIcon(final androidx.lifecycle.MutableLiveData<Drawable> icon, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is the slot executeBindings registers with the background LiveData. Its change sets
     * 0x4, which lies inside the 0x64 mask and so refreshes the background image.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((ListEmptyViewBinding) object, fieldId);
            case 1:
                return onChangeContent((ItemViewSearchBinding) object, fieldId);
            case 2:
                return onChangeIcon((androidx.lifecycle.MutableLiveData<Drawable>) object, fieldId);
        }
        return false;
    }

    /**
     * Gives both included bindings the same lifecycle owner, so their LiveData observers follow
     * the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyView.setLifecycleOwner(lifecycleOwner);
        searchView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Ids 12, 4 and 14 are accepted; any other id returns false.
        if (12 == variableId) {
            setSearchModel((ListEmptyHandler) variable);
        } else if (4 == variableId) {
            setHeaderState((EmptyStateModel) variable);
        } else if (14 == variableId) {
            setFooterViewModel((ItemListBackground) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHeaderState(@Nullable final EmptyStateModel headerState) {
        this.mHeaderState = headerState;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSearchModel(@Nullable final ListEmptyHandler searchModel) {
        this.mSearchModel = searchModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setFooterViewModel(@Nullable final ItemListBackground listBackground) {
        this.mListBackground = listBackground;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ListEmptyHandler searchModel = this.mSearchModel;
        EmptyStateModel headerState = this.mHeaderState;
        ItemListBackground listBackground = this.mListBackground;

        Drawable icon = null;
        androidx.lifecycle.MutableLiveData<Drawable> iconLiveData = null;
        // 0x64 is footer model 0x20, background LiveData 0x4 and invalidate 0x40. After
        // setFooterViewModel the flags are 0x20, so 0x20 & 0x64 is non-zero and the drawable is
        // read again. Meanwhile 0x20 & 0x50 and 0x20 & 0x48 are 0, which leaves the empty and
        // search views alone.
        if ((dirtyFlags & 0x64) != 0) {
            if (listBackground != null) {
                // read listBackground.icon
                iconLiveData = listBackground.getBackground();
            }
            // Called even with a null LiveData, which drops the observer left on a previous
            // background.
            updateLiveDataRegistration(2, iconLiveData);

            if (iconLiveData != null) {
                // read listBackground.icon.getValue()
                icon = iconLiveData.getValue();
            }
        }
        if ((dirtyFlags & 0x64) != 0) {
            // A null drawable is applied when there is no background model or no value.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.backgroundImage, icon);
        }
        // 0x50 is header state 0x10 plus invalidate 0x40.
        if ((dirtyFlags & 0x50) != 0) {
            this.emptyView.setListModel(headerState);
        }
        // 0x48 is search model 0x8 plus invalidate 0x40.
        if ((dirtyFlags & 0x48) != 0) {
            this.searchView.setHandler(searchModel);
        }
        // Runs the included bindings' pending work after their inputs have been set above.
        ViewDataBinding.executeBindingsOn(this.emptyView);
        ViewDataBinding.executeBindingsOn(this.searchView);
        // The footer binding exists only once the stub has been inflated.
        if (this.floatingFooter.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.floatingFooter.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here.
        if (emptyView.hasPendingBindings()) {
            return true;
        }
        if (searchView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        // Invalidates both included bindings so a full rebind reaches their views; the footer
        // binding is not invalidated here.
        emptyView.invalidateAll();
        searchView.invalidateAll();
        requestRebind();
    }
}
