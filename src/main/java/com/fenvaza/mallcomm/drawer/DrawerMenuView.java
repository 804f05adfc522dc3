/*
 * Builds a drawer menu as a view: it inflates its own layout, fills a vertical list from
 * SidebarManager and reloads it on a swipe-down. initView wires the swipe control and the adapter
 * before the first refresh, and taps on rows reach onItemSelected, which subclasses can override.
 */
package com.fenvaza.mallcomm.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.api.managers.SidebarManager;
import com.fenvaza.mallcomm.stream.config.MenuItem;
import com.fenvaza.mallcomm.views.LongSwipeRefreshLayout;

public class DrawerMenuView extends FrameLayout {

    private LongSwipeRefreshLayout refreshLayout;
    private MenuAdapter adapter;

    public DrawerMenuView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Empty hook called for every tapped row; override it to act on the selection.
     */
    public void onItemSelected(final MenuItem item){}

    public void initView(Context context){
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.drawer_menu_view, this, true);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The layout may have no swipe control, so every use of it is null-checked.
        if(refreshLayout != null){
            refreshLayout.setIsLongRefreshAvailable(false);
            refreshLayout.setOnRefreshListener(new LongSwipeRefreshLayout.LongRefreshListener() {
                @Override
                public void onShortRefresh() {
                    DrawerMenuView.this.refresh();
                }

                @Override
                public void onLongRefresh() {

                }
            });
        }


        // Created before refresh() runs below, since the observer callback writes into adapter.
        adapter = new MenuAdapter(){
            @Override
            public void onItemClick(MenuItem item) {
                DrawerMenuView.this.onItemSelected(item);
            }
        };

        final RecyclerView rv = findViewById(R.id.recycler_view);
        final LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        refresh();
    }

    public void refresh(){
        if(refreshLayout != null){
            refreshLayout.startRefreshing();
        }

        // Results arrive through a callback, so the spinner is stopped there once the items are
        // set rather than right after this call.
        SidebarManager.getInstance().observe(r -> {
            adapter.setItems(r.getValue());

            if(refreshLayout != null){
                refreshLayout.stopRefreshing();
            }
        });
    }

}
