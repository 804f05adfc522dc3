/*
 * Parses the quickshare categories once, in the constructor. It then serves them as its own
 * category provider and source, optionally cut down to the visible ones.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.provider.CategoryProvider;
import com.fenvaza.mallcomm.stream.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories a user may share content into (categories/quickshare).
 */
public class QuickshareCategories implements CategoryProvider, CategoryProvider.Source {
    private final List<Category> categories;

    public QuickshareCategories(ApiResponse response) {
        categories = Category.parseList(response.getJsonArray());
    }

    @Override
    public Source getSource() {
        // The object is both provider and source, so it returns itself.
        return this;
    }

    @Override
    public List<Category> getCategoryList(boolean visibleOnly) {
        // Builds a new list on each call, so callers may change it. With visibleOnly true, three
        // categories with one hidden give two; with false all three are returned.
        List<Category> list = new ArrayList<>();
        for (Category category : categories)
            if (!visibleOnly || category.getOptions().isVisible())
                list.add(category);
        return list;
    }
}
