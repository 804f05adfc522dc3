/*
 * Builds a pager over a category's children. The child list is read once, when the screen is made.
 * The pager source then creates a web view fragment for each page on demand, from that child's URL
 * and title.
 */
package com.fenvaza.mallcomm.lists;

import com.fenvaza.mallcomm.Helpers.WebViewHelper;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.WebViewFragment;
import com.fenvaza.mallcomm.lists.screens.ItemPagerFragment;
import com.fenvaza.mallcomm.stream.Category;

import java.util.List;

/**
 * Makes the screen of a carousel category: its visible sub-categories as web pages the user
 * swipes through, starting at the first.
 */
public class CategoryWebFactory {

    public static BaseFragment create(final Category category, String title) {
        // Captured by the source below, so getCount and createFragment always work from the same
        // list.
        final List<Category> pages = category.getChildren(false);
        return ItemPagerFragment.newInstance(category, title, new ItemPagerFragment.ItemPagerSource() {
            @Override
            public int getCount() {
                // An empty child list gives a pager with no pages.
                return pages.size();
            }

            @Override
            public BaseFragment createFragment(int position) {
                // The position must lie within the captured list, or get throws.
                Category page = pages.get(position);
                return WebViewFragment.createWithCategory(WebViewHelper.getCategoryUrl(page, null), page, page.title, true);
            }

            @Override
            public int getInitialPosition() {
                return 0;
            }
        });
    }
}
