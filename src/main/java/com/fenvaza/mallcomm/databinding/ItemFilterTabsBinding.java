/*
 * Rebuilds a TabLayout from a FilterTabsItem on every pass. The old listeners and tabs are
 * removed, one tab is added per option with the checked option selected, and a fresh listener
 * forwards selections to the item. Nothing is observed, so new options or checked states show only
 * when setItem or invalidateAll sets the dirty bit again.
 */
package com.fenvaza.mallcomm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.listing.filters.FilterOptionItem;
import com.fenvaza.mallcomm.listing.filters.FilterTabsItem;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for item_filter_tabs: one tab per filter option, the checked one selected; choosing a tab goes to the item.
 */
public class ItemFilterTabsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final TabLayout tabLayout;
    @Nullable
    private FilterTabsItem mItem;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFilterTabsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for two view slots; slot 1 holds the tab layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemFilterTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots, so item changes never drive onFieldChange.
        super(bindingComponent, root, 0);
        this.tabLayout = (TabLayout) bindings[1];
        this.tabLayout.setTag(null);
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
            setItem((FilterTabsItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FilterTabsItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding registers nothing to observe.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared under the lock, so a setItem that lands mid-pass sets the bit for
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            final FilterTabsItem item = mItem;
            // Listeners are dropped first and the new one is attached only after the tabs are
            // added, so selecting the checked tab while building does not call back into the item.
            this.tabLayout.clearOnTabSelectedListeners();
            this.tabLayout.removeAllTabs();
            // With a null item the layout is left empty and has no listener.
            if (item != null) {
                for (FilterOptionItem option : item.getOptions()) {
                    // Options are added in list order, so a tab's position equals its option's
                    // index; the second argument selects the tab when its option is checked.
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(option.getTitle()), option.isChecked());
                }
                this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Reports the tab's position; for example, tapping the third tab passes 2.
                        item.onTabSelected(tab.getPosition());
                    }

                    // Unselect and reselect are ignored, so only a newly selected tab reaches the
                    // item.
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        }
    }
}
