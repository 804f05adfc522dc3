/*
 * One shared instance holds the category tree. loadCategories replaces the whole list on success,
 * requestCategory swaps in or adds one fetched category, and the lookups walk the list and each
 * category's children depth first. Every access locks the list, and getCategories hands out a copy
 * so callers never hold the live one.
 */
package com.fenvaza.mallcomm.api.managers;

import com.fenvaza.mallcomm.Helpers.ListFilter;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.stream.Category;

import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Predicate;

/**
 * The signed-in user's categories (categories/get), kept in memory once loaded: lookups by id or
 * condition, name search, and single-category fetches (categories/get_single) that join the cache.
 */
public class ContentManager {
    private static final ContentManager instance = new ContentManager();

    private final List<Category> categories = new ArrayList<>();

    public static ContentManager getInstance() {
        return instance;
    }

    /** Starts loading the categories after login. */
    public void start() {
        // Passes no callback, so the result is seen only through the cache.
        loadCategories(null);
    }

    /** Loads the categories in the background; on success they replace the cached ones. */
    public void loadCategories(LoadCallback<List<Category>> callback) {
        new ApiRequest<List<Category>>(() -> {
            ApiResponse<List<Category>> response = ApiEndpoints.Categories.getCategories().execute();
            if (response.isSuccess()) {
                // Parsed from the reply's raw JSON array; the same parsed list is then set as the
                // response value for the callback.
                List<Category> loaded = Category.parseList(response.getJsonArray());
                synchronized (categories) {
                    // Clearing and refilling happen under one lock, so no reader sees a
                    // half-filled list.
                    categories.clear();
                    categories.addAll(loaded);
                }
                response.setValue(loaded);
            }
            return response;
        }).enqueue(callback);
    }

    public List<Category> getCategories() {
        synchronized (categories) {
            return new ArrayList<>(categories);
        }
    }

    /** The cached category with this id, or null. */
    public Category getCategory(int categoryId) {
        return find(category -> category.getId() == categoryId);
    }

    /** The first cached category that matches, sub-categories included, or null. */
    public Category find(Predicate<Category> condition) {
        synchronized (categories) {
            return find(categories, condition);
        }
    }

    /**
     * Searches depth first, testing each parent before its children. For A (children A1, A2)
     * followed by B, the order tested is A, A1, A2, B, and the first match wins.
     */
    private static Category find(List<Category> list, Predicate<Category> condition) {
        for (Category category : list) {
            if (condition.test(category))
                return category;
            Category child = find(category.getChildren(true), condition);
            if (child != null)
                return child;
        }
        return null;
    }

    /** The cached categories whose name contains the text, ignoring case. */
    public List<Category> search(String text) {
        synchronized (categories) {
            return ListFilter.filter(categories, category -> SearchTextUtils.containsText(category.getName(), text));
        }
    }

    /** Fetches one category from the server; a category found replaces its cached copy. */
    public ApiRequest<Category> requestCategory(int categoryId) {
        // Returns the request without running it; the caller chooses when it runs.
        return new ApiRequest<>(() -> {
            ApiResponse<Category> response = ApiEndpoints.Categories.getCategory(categoryId).execute();
            Category category = response.getValue();
            // Only a successful reply with a positive id touches the cache; anything else is just
            // passed back.
            if (response.isSuccess() && category != null && category.getId() > 0) {
                synchronized (categories) {
                    for (int i = 0; i < categories.size(); i++) {
                        // Top-level entries are tried in order. A matching id replaces the entry
                        // outright; otherwise replaceChild is asked, and a true result ends the
                        // search.
                        if (categories.get(i).getId() == category.getId()) {
                            categories.set(i, category);
                            return response;
                        }
                        if (categories.get(i).replaceChild(category)) {
                            return response;
                        }
                    }
                    // Nothing matched, so the category joins the cache as a new top-level entry.
                    categories.add(category);
                }
            }
            return response;
        });
    }

    /** Forgets the cached categories (a new login). */
    void clear() {
        synchronized (categories) {
            categories.clear();
        }
    }
}
