/*
 * Shows the side-bar menu as a fragment with the same load path as the drawer view: onCreateView
 * inflates the layout, sets up the inherited refresh control, builds the adapter and then calls
 * onShortPull, which loads items from SidebarManager. On tablets and large screens, short menus
 * are stretched so their rows fill the list height.
 */
package com.fenvaza.mallcomm.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ClickEvent;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.api.managers.SidebarManager;
import com.fenvaza.mallcomm.stream.config.MenuItem;
import com.fenvaza.mallcomm.stream.config.MenuTarget;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.fragment.dashboard2.DashboardLogger;

public class SideBarFragment extends BaseFragment {
    private static String TAG = "SideBarFragment";
    private MenuAdapter adapter;

    @Override
    public String getAnalyticsName() {
        // Analytics reports this screen under the side-bar menu target key.
        return MenuTarget.SIDE_BAR.getKey();
    }

    @Override
    public boolean isLongRefreshable() {
        return false;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }

    @Override
    public void onShortPull(){
        // refreshLayout is inherited rather than declared here, so both spinner calls are guarded
        // against it being null.
        if(refreshLayout != null){
            refreshLayout.startRefreshing();
        }

        // The spinner stops inside the callback, after the new items reach the adapter.
        SidebarManager.getInstance().observe(r -> {
            adapter.setItems(r.getValue());

            if(refreshLayout != null){
                refreshLayout.stopRefreshing();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DashboardLogger.log(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DashboardLogger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DashboardLogger.log(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.content_side_bar, container, false);

        setupRefresh(view);

        adapter = new MenuAdapter(){
            @Override
            public void onItemClick(MenuItem item) {
                // Taps are passed to the item with a ClickEvent rather than handled here, so this
                // fragment needs no knowledge of menu targets.
                item.performAction(new ClickEvent());
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ViewHolder vh =  super.onCreateViewHolder(parent, viewType);

                // On tablets with few items, rows share the full list height
                if(DeviceUtils.isTablet() || DeviceUtils.isLargeScreen()) {
                    // Only menus of eight items or fewer are stretched; longer ones keep the row
                    // size from the layout. Example: a parent 800 px tall with 5 items gives each
                    // row 800 / 5 = 160 px and the parent's full width.
                    if(adapter.getItemCount() <= 8){
                        // Sizes come from the parent's measured size at the moment each holder is
                        // created, so a later resize does not change rows already built.
                        int w = parent.getMeasuredWidth();
                        int h = parent.getMeasuredHeight() / adapter.getItemCount();
                        vh.itemView.setLayoutParams(new RecyclerView.LayoutParams(w, h));
                    }
                }

                return vh;
            }
        };

        final RecyclerView rv = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager llm = new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        // Runs last because the callback it registers writes into adapter, which must exist by
        // then.
        onShortPull();

        return view;
    }
}
