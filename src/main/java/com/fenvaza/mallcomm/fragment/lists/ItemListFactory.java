/*
 * Always builds a StoreListFragment from the category and title, returned as a plain BaseFragment
 * so callers need not know the concrete type.
 */
package com.fenvaza.mallcomm.fragment.lists;

import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.Category;

/**
 * Makes the screen of a store list category: the centre's locals, each opening its details.
 */
public class ItemListFactory {

    public static BaseFragment create(Category category, String title) {
        return StoreListFragment.newInstance(category, title);
    }
}
