/*
 * Binds an ActionButtonsItem to a LinearLayout that holds two included item_action_button rows.
 * The item's first and second SegueHandler are passed to the two child bindings. Setting the item
 * or invalidating sets bits in mDirtyFlags and schedules a rebind. executeBindings then reads the
 * item, pushes each handler into its child with setButton, and finally runs the children's own
 * pending bindings. The children also follow this binding through invalidateAll,
 * hasPendingBindings and setLifecycleOwner.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mallcommapp.klepierre.R;

public class ActionButtonsBinding extends ActionButtonsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three binding slots: slot 0 is the root LinearLayout, and slots 1 and 2, both inside
        // slot 0, are filled with child bindings for the two included layouts rather than plain
        // views.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"item_action_button", "item_action_button"},
            new int[] {1, 2},
            new int[] {R.layout.item_action_button, R.layout.item_action_button});
        // No view outside the includes is looked up by resource id, so mapBindings gets null for
        // that map.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActionButtonsBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActionButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.fenvaza.mallcomm.databinding.ItemActionButtonBinding) bindings[1]
            , (com.fenvaza.mallcomm.databinding.ItemActionButtonBinding) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root layout; setRootTag then ties this
        // binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough for a full pass, because executeBindings tests the mask
                // 0xc, which contains it.
                mDirtyFlags = 0x8L;
        }
        // The children are invalidated before requestRebind, so the scheduled pass finds them
        // dirty as well.
        firstButton.invalidateAll();
        secondButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked first; the children are asked in order only when it
        // is clean, and the first pending one ends the search.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (firstButton.hasPendingBindings()) {
            return true;
        }
        if (secondButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        firstButton.setLifecycleOwner(lifecycleOwner);
        secondButton.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstButton((com.fenvaza.mallcomm.databinding.ItemActionButtonBinding) object, fieldId);
            case 1 :
                return onChangeSecondButton((com.fenvaza.mallcomm.databinding.ItemActionButtonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstButton(com.fenvaza.mallcomm.databinding.ItemActionButtonBinding FirstButton, int fieldId) {
        // A change to the first child sets 0x1, which keeps hasPendingBindings true but misses the
        // 0xc mask, so setButton is skipped and only executeBindingsOn refreshes that child.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondButton(com.fenvaza.mallcomm.databinding.ItemActionButtonBinding SecondButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the only variable id accepted, the same id setItem reports through
        // notifyPropertyChanged; any other id returns false so the caller knows nothing was set.
        if (3 == variableId) {
            setItem((com.fenvaza.mallcomm.feed.adapter.ActionButtonsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@androidx.annotation.Nullable com.fenvaza.mallcomm.feed.adapter.ActionButtonsItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change arriving during the
            // pass sets fresh bits for a later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenvaza.mallcomm.feed.adapter.ActionButtonsItem item = mItem;
        com.fenvaza.mallcomm.feed.adapter.SegueHandler itemFirstButton = null;
        com.fenvaza.mallcomm.feed.adapter.SegueHandler itemSecondButton = null;

        // 0xc is item (0x4) or invalidate (0x8). After setItem the flags are 0x4, and 0x4 & 0xc =
        // 0x4, so both handlers are read and pushed. A null item pushes null to both.
        if ((dirtyFlags & 0xcL) != 0) {

                if (item != null) {
                    // read item.getSecondButton()
                    itemSecondButton = item.getSecondButton();
                    // read item.getFirstButton()
                    itemFirstButton = item.getFirstButton();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.firstButton.setButton(itemFirstButton);
            this.secondButton.setButton(itemSecondButton);
        }
        // Runs after setButton so each child binds the handler it just received, in this same
        // pass.
        executeBindingsOn(firstButton);
        executeBindingsOn(secondButton);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): firstButton
        flag 1 (0x2L): secondButton
        flag 2 (0x4L): item
        flag 3 (0x8L): null
    flag mapping end*/
}
