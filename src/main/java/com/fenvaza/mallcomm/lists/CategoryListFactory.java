/*
 * Builds the category's screen as a CategoryContentFragment, exactly as CategoryGridFactory does.
 */
package com.fenvaza.mallcomm.lists;

import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.Category;

/**
 * Makes the screen of a feed category (RSS): the feed's items as a content list.
 */
public class CategoryListFactory {

    public static BaseFragment create(Category category, String title) {
        return CategoryContentFragment.newInstance(category, title);
    }
}
