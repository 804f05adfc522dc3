/*
 * Holds the two included button bindings and the pair item for the binding class of the layout.
 * Subclasses fill in mItem.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fenvaza.mallcomm.feed.adapter.ActionButtonsItem;

/**
 * Base of the item_action_button_pair binding: the two included action buttons and the pair item.
 */
public abstract class ActionButtonsBaseBinding extends ViewDataBinding {

    public final ItemActionButtonBinding firstButton;
    public final ItemActionButtonBinding secondButton;
    /**
     * Protected and never assigned in this class; it stays null until a subclass sets it.
     */
    protected ActionButtonsItem mItem;

    protected ActionButtonsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ItemActionButtonBinding firstButton
            , ItemActionButtonBinding secondButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
