/*
 * Abstract binding that gives callers the layout's ViewPager. It declares no bindable variables,
 * only the pager reference set once in the constructor.
 */
package com.fenvaza.mallcomm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Base of the item_list_pager_fragment binding: a view pager of lists.
 */
public abstract class ListPagerBinding extends ViewDataBinding {

    public final ViewPager viewPager;

    protected ListPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager;
    }
}
