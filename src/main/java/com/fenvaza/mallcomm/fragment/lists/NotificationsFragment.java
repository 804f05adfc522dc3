/*
 * Shows the notifications category as a content list, building its own category when the arguments
 * bring none.
 */
package com.fenvaza.mallcomm.fragment.lists;

import android.os.Bundle;

import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.CategoryContentFragment;
import com.fenvaza.mallcomm.stream.Category;

/**
 * The latest notifications (the notifications category: as many as its list limit) as a content
 * list.
 */
public class NotificationsFragment extends CategoryContentFragment {

    /**
     * Passes a null category, so loadArguments builds one unless the base class restores a
     * category.
     */
    public static NotificationsFragment newInstance(String title) {
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(BaseFragment.createArguments(null, title));
        return fragment;
    }

    @Override
    public void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        if (getCategory() == null) {
            Category category = SegueType.app_notifications.buildListItem(null);
            // The filter's count is set to the options' limit, so the list requests as many items
            // as the category allows.
            category.getFilter().count = category.getOptions().limit;
            setListItem(category);
        }
    }
}
