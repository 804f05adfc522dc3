/*
 * A RecyclerView that shows rows through its own single-section ListFilter. setItems hooks up a
 * ListController whenever a different adapter is given, then refills the section from the data.
 */
package com.fenvaza.mallcomm.items.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaza.mallcomm.items.lists.ItemSection;
import com.fenvaza.mallcomm.items.lists.ListController;
import com.fenvaza.mallcomm.items.lists.ListFilter;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;

import java.util.Collection;

/**
 * A list inside a list row (item_view_list): shows the given objects as rows made by the adapter.
 */
public class ListView extends RecyclerView {
    private final ListFilter content = new ListFilter();
    /**
     * The only section, so all rows go into it.
     */
    private final ItemSection section = content.createSection();
    private ItemAdapter adapter;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * data is a collection of row objects, or one object for a single row; null shows none.
     */
    public void setItems(ItemAdapter adapter, Object data) {
        if (adapter == null) {
            return;
        }
        // A controller is built only for a new adapter, so rebinding with the same adapter reuses
        // the current one. The controller attaches itself to this view, so no field keeps it.
        if (this.adapter != adapter) {
            this.adapter = adapter;
            // ViewTreeLifecycleOwner.get gives null when no owner is set on the view tree.
            LifecycleOwner owner = ViewTreeLifecycleOwner.get(this);
            new ListController(getContext(), owner, this, adapter, content);
        }
        // Each add notifies the filter separately; for example, three items refresh the list four
        // times, counting this clear.
        section.clear();
        if (data instanceof Collection) {
            for (Object item : (Collection<?>) data) {
                section.add(adapter.toItemInfo(item));
            }
        } else if (data != null) {
            section.add(adapter.toItemInfo(data));
        }
    }
}
