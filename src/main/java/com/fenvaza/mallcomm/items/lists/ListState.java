/*
 * Holds the current row snapshot that ListController sets, and serves it through ItemListState.
 * Observers receive every new list, getPageItem guards its positions, and onLastItemShown forwards
 * the last row to the page listener.
 */
package com.fenvaza.mallcomm.items.lists;

import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.util.DataObserver;
import com.fenvaza.mallcomm.util.PageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows a list controller shows, with the observers told of each change and the listener told
 * when the last row comes into view.
 */
public class ListState implements ItemListState {
    private List<PageItem> items = Collections.emptyList();
    private final List<DataObserver<PageItem>> observers = new ArrayList<>();
    private PageListener<PageItem> pageListener;

    void setItems(List<PageItem> items) {
        this.items = items;
        // Loops over a copy, so an observer that registers another during its callback does not
        // disturb the loop.
        for (DataObserver<PageItem> observer : new ArrayList<>(observers)) {
            observer.onItemsChanged(items);
        }
    }

    List<PageItem> getItems() {
        return items;
    }

    @Override
    public PageItem getPageItem(int position) {
        // An out-of-range position gives PageItem.EMPTY instead of throwing; for example, position
        // 5 of 5 rows.
        return position >= 0 && position < items.size() ? items.get(position) : PageItem.EMPTY;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setPageListener(PageListener<PageItem> listener) {
        this.pageListener = listener;
    }

    @Override
    public void observe(DataObserver<PageItem> observer) {
        observers.add(observer);
        // A new observer gets the current rows at once, without waiting for the next change.
        observer.onItemsChanged(items);
    }

    void onLastItemShown() {
        // Nothing is sent when there is no listener or when the list has no rows.
        if (pageListener != null && !items.isEmpty()) {
            pageListener.onLastItemShown(items.get(items.size() - 1));
        }
    }
}
