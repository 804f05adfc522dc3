/*
 * Wraps an inflated ViewDataBinding so it can be passed along as a list row; getBinding returns
 * the same object it was given.
 */
package com.fenvaza.mallcomm.items.views;

import androidx.databinding.ViewDataBinding;

/**
 * A list row that is an already inflated binding (e.g. a floating basket button laid into the
 * list); the list shows its root view as it is.
 */
public class BindingItem {
    private final ViewDataBinding binding;

    public BindingItem(ViewDataBinding binding) {
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
