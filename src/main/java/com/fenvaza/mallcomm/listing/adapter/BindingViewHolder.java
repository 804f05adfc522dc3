/*
 * Draws a list row through a generated data binding. The constructor hands the binding's root view
 * to the base holder. bind then pushes the row's object, the adapter and the position into the
 * layout and applies them at once.
 */
package com.fenvaza.mallcomm.listing.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.PageItem;

/**
 * A row drawn by a data-bound layout: the row's object goes into the layout's item variable, the
 * adapter into its listener variable and the position into its position variable.
 */
public class BindingViewHolder extends ItemViewHolder {
    // Variable ids of the generated bindings (BR): item, listener, position.
    public static final int VARIABLE_ITEM = 3;
    public static final int VARIABLE_LISTENER = 5;
    public static final int VARIABLE_POSITION = 10;

    private final ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

    @Override
    public void bind(PageItem item, int position, ItemAdapter adapter, LifecycleOwner owner) {
        // Setting the owner first lets LiveData fields read by the layout keep updating the row
        // while the owner is active.
        binding.setLifecycleOwner(owner);
        // The layout receives the wrapped object from getItem, not the PageItem itself.
        binding.setVariable(VARIABLE_ITEM, item.getItem());
        binding.setVariable(VARIABLE_LISTENER, adapter);
        binding.setVariable(VARIABLE_POSITION, position);
        // Applies the new values now rather than on the next frame, so a recycled row does not
        // briefly show the previous row's data.
        binding.executePendingBindings();
    }
}
