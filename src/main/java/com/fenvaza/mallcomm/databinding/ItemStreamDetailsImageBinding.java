/*
 * Binds an image-type stream details row: an included banner, plus the image handled through the
 * root frame. The parent_image frame and the image view are found by id and handed to
 * StreamDetailsBaseBinding. Two dirty bits are used, 0x1 from setItem and 0x2 from invalidateAll,
 * and either one makes executeBindings give the current item to the banner and to
 * ItemsViewModel.bindImage. The banner binding is then run in the same pass; it also takes part in
 * invalidation, pending checks and the lifecycle owner.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

/**
 * Binding for a stream details layout: a frame root in slot 0, one included banner in slot 1, and
 * two views by id in slots 2 and 3.
 */
public class ItemStreamDetailsImageBinding extends StreamDetailsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 4 to cover slots 0 to 3; must match the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"item_stream_details_important_banner"},
            new int[] {1},
            new int[] {R.layout.item_stream_details_important_banner});
        // Views that have no include and no data expression are located by these ids and stored in
        // the slots given, which is where the private constructor reads them: parent_image into 2
        // and image into 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent_image, 2);
        sViewsWithIds.put(R.id.image, 3);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout rootLayout;
    @androidx.annotation.Nullable
    private final com.fenvaza.mallcomm.databinding.StreamBannerBinding bannerBinding;

    public ItemStreamDetailsImageBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemStreamDetailsImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.bannerBinding = (com.fenvaza.mallcomm.databinding.StreamBannerBinding) bindings[1];
        setContainedBinding(this.bannerBinding);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find the root frame.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Narrows the all-ones start to the "null" bit 0x2, which matches the 0x3 check and forces
        // a first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the banner as well makes a full invalidate redraw it even when the item has
        // not changed.
        bannerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the banner alone is enough to report this row as pending.
        if (bannerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The banner receives the same owner so it follows this row's lifecycle.
        bannerBinding.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the item; other ids are refused and return false.
        if (3 == variableId) {
            setItem((com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@androidx.annotation.Nullable com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem Item) {
        // mItem is not declared in this class; setting it and raising bit 0x1 is what makes the
        // next executeBindings pass hand the item on.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once after the flags are cleared, so the banner and bindImage see the
        // same object in this pass.
        com.fenvaza.mallcomm.feed.adapter.StreamDetailsItem item = this.mItem;

        // Both bit 0x1 (item set) and 0x2 (invalidate) push the item to the banner and to the root
        // frame.
        if ((dirtyFlags & 0x3L) != 0) {

            this.bannerBinding.setItem(item);
            // A null item is still passed on, to the banner and to bindImage alike.
            com.fenvaza.mallcomm.feed.adapter.ItemsViewModel.bindImage(this.rootLayout, item);
        }
        // Always runs so the banner applies its own pending changes even when the item did not
        // change.
        executeBindingsOn(bannerBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
