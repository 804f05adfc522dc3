/*
 * Read access to a list's current rows by position and by count. It also offers registration
 * points for a paging listener and a data observer, all typed on PageItem.
 */
package com.fenvaza.mallcomm.lists.core;

import com.fenvaza.mallcomm.util.DataObserver;
import com.fenvaza.mallcomm.util.PageListener;

/**
 * The rows a list shows right now, with hooks for paging and for watching changes.
 */
public interface ItemListState {
    PageItem getPageItem(int position);

    int getItemCount();

    void setPageListener(PageListener<PageItem> listener);

    void observe(DataObserver<PageItem> observer);
}
