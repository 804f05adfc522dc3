/*
 * Gives callers the categories through a Source object, which chooses on each call whether hidden
 * categories are included.
 */
package com.fenvaza.mallcomm.data.provider;

import com.fenvaza.mallcomm.stream.Category;

import java.util.List;

/**
 * Something that carries a set of categories, such as the quick-share categories reply.
 */
public interface CategoryProvider {
    Source getSource();

    /** The categories themselves; visibleOnly leaves out those hidden from menus. */
    interface Source {
        List<Category> getCategoryList(boolean visibleOnly);
    }
}
