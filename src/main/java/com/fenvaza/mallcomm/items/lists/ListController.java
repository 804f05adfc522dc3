/*
 * Connects a ListFilter to a RecyclerView. On construction it sets a LinearLayoutManager and an
 * inner adapter, lets the ItemAdapter add its decorations, and subscribes to the filter. Every
 * filter change runs refresh, which copies the filter's visible rows into the ListState and
 * redraws everything. The inner adapter reads counts, view types and rows only from that
 * ListState, and creates and binds holders through the ItemAdapter. A scroll listener tells the
 * ListState when the last row appears during a downward scroll.
 */
package com.fenvaza.mallcomm.items.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.callbacks.Consumer;
import com.fenvaza.mallcomm.items.views.listeners.ItemClickListener;
import com.fenvaza.mallcomm.listing.adapter.ItemViewHolder;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.List;

/**
 * Shows a ListFilter in a RecyclerView: rows are made by the ItemAdapter, redrawn whenever the
 * filter content changes, and the page listener is told when the last row scrolls into view.
 */
public class ListController {
    private final LifecycleOwner owner;
    private final ItemAdapter adapter;
    private final LinearLayoutManager layoutManager;
    /**
     * The single source of rows for the inner adapter, the decorations and the scroll check.
     */
    private final ListState state = new ListState();
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private ItemClickListener clickListener;
    private ListFilter filter;

    public ListController(Context context, LifecycleOwner owner, RecyclerView recyclerView, ItemAdapter adapter, ListFilter filter) {
        this.owner = owner;
        this.adapter = adapter;
        // Uses the RecyclerView's own context when no context is given.
        this.layoutManager = new LinearLayoutManager(context != null ? context : recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rowsAdapter);
        // Decorations receive the ListState, so they see the same rows the adapter shows.
        adapter.addDecoration(recyclerView.getContext(), recyclerView, state);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int last = layoutManager.findLastVisibleItemPosition();
                // Only downward scrolls count, and only when the last visible position is the
                // final row; for example, with 20 rows, position 19 triggers. A list resting at
                // its end does not report until the user scrolls down.
                if (dy > 0 && last != RecyclerView.NO_POSITION && last == state.getItemCount() - 1) {
                    state.onLastItemShown();
                }
            }
        });
        // Runs after the layout manager and adapter are set, so the first refresh draws into a
        // ready view.
        setFilter(filter);
    }

    /**
     * Rows without a tap action of their own (no click listener after binding) send taps here.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFilter(ListFilter filter) {
        if (this.filter != null) {
            // Unhooks the previous filter, so its later changes stop refreshing this list.
            this.filter.setChangeListener(null);
        }
        this.filter = filter;
        // Each change to the new filter now rebuilds the rows, and the refresh that follows draws
        // its current content at once.
        filter.setChangeListener(this::refresh);
        refresh();
    }

    /**
     * Opens or closes a header part, then reports its new state (true = open).
     */
    public void load(HeaderConfig header, Consumer<Boolean> callback) {
        // When the header is an ItemSection of the shown filter, the toggle has already refreshed
        // this list by the time the callback runs.
        boolean expanded = header.toggleExpanded();
        if (callback != null) {
            callback.accept(expanded);
        }
    }

    public ListState getState() {
        return state;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    private void refresh() {
        // getItems builds a new list on each call, so the state holds a snapshot until the next
        // change.
        state.setItems(filter.getItems());
        // Redraws every row, because the old and new lists are not compared.
        rowsAdapter.notifyDataSetChanged();
    }

    private class RowsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The row's viewType chooses the holder type made in onCreateViewHolder; an
            // out-of-range position uses PageItem.EMPTY's type.
            return state.getPageItem(position).viewType;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            PageItem item = state.getPageItem(position);
            holder.bind(item, position, adapter, owner);
            View view = holder.itemView;
            if (clickListener != null && !view.hasOnClickListeners()) {
                // Set once per view and kept when the view is recycled, so the row is looked up
                // when tapped rather than captured at this bind.
                view.setOnClickListener(v -> {
                    // NO_POSITION while the row is being removed or a full data change is still
                    // pending layout, so such taps are dropped.
                    int tapped = holder.getAdapterPosition();
                    if (tapped != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(state.getPageItem(tapped).getItem());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return state.getItemCount();
        }
    }
}
