/*
 * Holds a nested RecyclerView that shows the menu sections and items inside one child row of the
 * account menu. The constructor chains MenuItemAdapter through an expandable wrapper and then a
 * swipe wrapper, and attaches both managers to the inner list. AccountMenuAdapter feeds it through
 * updateMenu and restoreState each time it binds the row. saveExpandState returns the expansion
 * manager's state and saveSwipeState returns the layout manager's state. Without an R.id.menuList
 * view every field stays null, and each method then does nothing or returns null.
 */
package com.fenvaza.mallcomm.moremenu.holders;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.moremenu.items.MenuItemAdapter;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

public class MenuListHolder extends ChildViewHolder
        implements RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    private RecyclerView menuRecycler;
    private LinearLayoutManager layoutManager;
    private RecyclerViewExpandableItemManager expansionManager;
    private MenuItemAdapter menuAdapter;
    private RecyclerViewSwipeManager wrapperAdapter;

    public MenuListHolder(View itemView) {
        super(itemView);
        menuRecycler = (RecyclerView) itemView.findViewById(R.id.menuList);
        if (menuRecycler != null) {

            layoutManager = new LinearLayoutManager(itemView.getContext());
            // The saved state is null, so groups start from MenuItemAdapter's initial state, which
            // is expanded for every section.
            expansionManager = new RecyclerViewExpandableItemManager(null);
            expansionManager.setOnGroupExpandListener(this);
            expansionManager.setOnGroupCollapseListener(this);

            wrapperAdapter = new RecyclerViewSwipeManager();

            menuAdapter = new MenuItemAdapter();

            // The swipe wrapper goes around the expand wrapper, which goes around the menu
            // adapter; the list sees only the outermost adapter.
            RecyclerView.Adapter adapter = wrapperAdapter.createWrappedAdapter(expansionManager.createWrappedAdapter(menuAdapter));

            menuRecycler.setLayoutManager(layoutManager);
            menuRecycler.setAdapter(adapter);
            // The item count changes as sections expand and collapse, so the size is not fixed.
            menuRecycler.setHasFixedSize(false);

            wrapperAdapter.attachRecyclerView(menuRecycler);
            expansionManager.attachRecyclerView(menuRecycler);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {

    }

    public Parcelable saveExpandState() {
        if (expansionManager != null) {
            return expansionManager.getSavedState();
        }
        return null;
    }

    public Parcelable saveSwipeState() {
        if (layoutManager != null) {

            // The state returned here is the LinearLayoutManager's, which records the list's
            // scroll position.
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

    public void restoreState(Parcelable expandState, Parcelable swipeState) {

        Logger.log("ADAPTER", "restore state");
        // Each state is applied on its own, so a null expand state still lets the scroll state be
        // restored.
        if (expandState != null && expansionManager != null) {
            Logger.log("ADAPTER", "restore expanding");
            expansionManager.restoreState(expandState);
        }
        if (swipeState != null && layoutManager != null) {
            Logger.log("ADAPTER", "restore swiping");
            layoutManager.onRestoreInstanceState(swipeState);
        }
    }

    public void updateMenu(MenuData menu) {
        if (menu != null && menuAdapter != null) {
            menuAdapter.setMenu(menu);
        }
    }
}
