/*
 * Base holder of list rows: it keeps the row's root view and offers bind, which receives the row,
 * its position, the adapter and a lifecycle owner. Subclasses such as BindingViewHolder fill the
 * view there.
 */
package com.fenvaza.mallcomm.listing.adapter;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.PageItem;

/**
 * A list row's views; bind shows a row in them.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the row at the position; the plain holder has a fixed view and shows nothing.
     */
    public void bind(PageItem item, int position, ItemAdapter adapter, LifecycleOwner owner) {
    }
}
