package com.fenvaza.mallcomm.moremenu.holders;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.stream.config.MenuData;
import com.fenvaza.mallcomm.moremenu.items.MenuItemAdapter;

import e.b.a.a.a.d.i_2;
import e.b.a.a.a.e.c_2;

/**
 * Child view wrapping a nested expandable list of menu sections inside the outer account menu.
 */
public class MenuListHolder extends ChildViewHolder
        implements i_2.c_2, i_2.b {

    private RecyclerView menuRecycler;
    private LinearLayoutManager layoutManager;
    private i_2 expansionManager;
    private MenuItemAdapter menuAdapter;
    private c_2 wrapperAdapter;

    public MenuListHolder(View itemView) {
        super(itemView);
        menuRecycler = (RecyclerView) itemView.findViewById(R.id.menuList);
        // Without a menuList view every manager stays null, and the save, restore and update
        // methods then do nothing.
        if (menuRecycler != null) {

            layoutManager = new LinearLayoutManager(itemView.getContext());
            expansionManager = new i_2(null);
            expansionManager.m(this);
            expansionManager.l(this);

            wrapperAdapter = new c_2();

            menuAdapter = new MenuItemAdapter();

            // The wrapped adapter chain is built first, and only then are the wrapper and
            // expansion manager attached to the recycler.
            RecyclerView.Adapter adapter = wrapperAdapter.h(expansionManager.b(menuAdapter));

            menuRecycler.setLayoutManager(layoutManager);
            menuRecycler.setAdapter(adapter);
            menuRecycler.setHasFixedSize(false);

            wrapperAdapter.c(menuRecycler);
            expansionManager.a(menuRecycler);
        }
    }

    @Override
    public void e(int groupPosition, boolean expanding, Object fromWhom) {
    }

    @Override
    public void b(int groupPosition, boolean expanding, Object fromWhom) {

    }

    /**
     * Returns null when no list was set up, and restoreState skips a null state.
     */
    public Parcelable saveExpandState() {
        if (expansionManager != null) {
            return expansionManager.d();
        }
        return null;
    }

    /**
     * Despite the name, this saves the scroll state of the layout manager.
     */
    public Parcelable saveSwipeState() {
        if (layoutManager != null) {

            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

    public void restoreState(Parcelable expandState, Parcelable swipeState) {

        Logger.log("ADAPTER", "restore state");
        if (expandState != null && expansionManager != null) {
            Logger.log("ADAPTER", "restore expanding");
            expansionManager.j(expandState);
        }
        if (swipeState != null && layoutManager != null) {
            Logger.log("ADAPTER", "restore swiping");
            layoutManager.onRestoreInstanceState(swipeState);
        }
    }

    public void updateMenu(MenuData menu) {
        // A null menu is ignored, so the previous menu stays shown.
        if (menu != null && menuAdapter != null) {
            menuAdapter.setMenu(menu);
        }
    }
}
