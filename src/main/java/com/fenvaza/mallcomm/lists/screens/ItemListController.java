/*
 * Drives a RecyclerView from a fixed list of PageItems. The rows go into the single section of a
 * ListFilter, and a ListController built on that filter draws them through the given adapter.
 * setItems replaces the rows wholesale. The layout manager and list state are passed through from
 * the ListController.
 */
package com.fenvaza.mallcomm.lists.screens;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.items.lists.ItemSection;
import com.fenvaza.mallcomm.items.lists.ListController;
import com.fenvaza.mallcomm.items.lists.ListFilter;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain list of rows (one section, no filters) in a RecyclerView; taps on rows without
 * their own action go to the item handler.
 */
public class ItemListController {
    private final ListFilter content = new ListFilter();
    /**
     * Initialised before the constructor body runs, so the setItems call in the constructor can
     * already fill it.
     */
    private final ItemSection section = content.createSection();
    private final ListController controller;
    private List<PageItem> items = new ArrayList<>();

    public ItemListController(ItemClickListener itemHandler, LifecycleOwner owner, RecyclerView recyclerView, ItemAdapter adapter, List<PageItem> items) {
        controller = new ListController(recyclerView.getContext(), owner, recyclerView, adapter, content);
        // Taps from the list are sent to itemHandler.
        controller.setClickListener(itemHandler);
        setItems(items);
    }

    public void setItems(List<PageItem> items) {
        // Keeps its own copy, so later changes to the caller's list do not alter what getItems
        // returns.
        this.items = new ArrayList<>(items);
        // Clearing first means the rows are replaced rather than appended; an empty list empties
        // the section.
        section.clear();
        for (PageItem item : items) {
            section.add(item);
        }
    }

    public List<PageItem> getItems() {
        return items;
    }

    public LinearLayoutManager getLayoutManager() {
        return controller.getLayoutManager();
    }

    public ItemListState getListState() {
        return controller.getState();
    }
}
