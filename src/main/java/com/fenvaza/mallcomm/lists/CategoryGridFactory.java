/*
 * The single entry point that returns the content-list screen for a category and title.
 */
package com.fenvaza.mallcomm.lists;

import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.stream.Category;

/**
 * Makes the screen of a content category (standard, offers, events, news, jobs, home and web
 * lists, categorised or not): its content list with filters.
 */
public class CategoryGridFactory {

    public static BaseFragment create(Category category, String title) {
        // Builds the same screen as CategoryListFactory.
        return CategoryContentFragment.newInstance(category, title);
    }
}
