/*
 * Base list screen that inflates the shared list layout, builds an ItemListController around its
 * RecyclerView and feeds it items through submitItems. The controller is rebuilt on every view
 * creation, but the previous controller's items and scroll state are carried over to it, so a
 * recreated view either reuses the old list or calls loadData. Subclasses supply the adapter, and
 * the inherited loadData and itemHandler drive loading and item clicks. A long refresh empties the
 * list before reloading.
 */
package com.fenvaza.mallcomm.lists.screens;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.databinding.ListScreenBindingBase;
import com.fenvaza.mallcomm.items.views.EmptyStateModel;
import com.fenvaza.mallcomm.fragment.ListFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.lists.core.PageItem;

import java.util.Collections;
import java.util.List;

public abstract class ItemListFragment extends ListFragment {

    public final EmptyStateModel viewHandler = new EmptyStateModel();
    /**
     * Null until the first onCreateView, so every method that uses it outside setupRecyclerView
     * checks for null first.
     */
    private ItemListController listController;
    /** saved layout state of the list, restored when the view is created again */
    Parcelable savedListState = null;

    @Override
    public boolean isLongRefreshable() {
        return true;
    }

    /** adapter for the list, supplied by concrete classes */
    protected abstract ItemAdapter createListAdapter();

    @Override
    public void onLongRefresh() {
        // Clears the visible items before reloading, so the old items are not shown while the new
        // ones load.
        if (listController != null) {
            listController.setItems(Collections.emptyList());
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (listController != null) {
            // The layout manager state goes only into this field, not into the bundle, so it lasts
            // as long as this fragment instance does.
            savedListState = listController.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public ItemListState getListState() {
        return listController != null ? listController.getListState() : null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Options-menu handling is turned on for every list screen.
        setHasOptionsMenu(true);

        Bundle b = getArguments();
        if (b != null) {
            loadArguments(b);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListScreenBindingBase binding =
                DataBindingUtil.inflate(inflater, R.layout.item_page_fragment,
                        container, false);
        final View rootView = binding.getRoot();
        binding.setLifecycleOwner(getViewLifecycleOwner());

        setupRecyclerView(rootView);

        binding.setListModel(viewHandler);
        return rootView;
    }

    @Override
    public boolean isEmptyContent() {
        return true;
    }

    /** creates the list controller for the recycler view, then loads the items or restores the saved list state */
    protected void setupRecyclerView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        attachRecyclerView(rootView, recyclerView);

        // Items from the controller of a previous view are handed to the new one, so returning to
        // this fragment keeps its list without a reload.
        List<PageItem> saved = listController != null ? listController.getItems() : Collections.emptyList();
        listController = new ItemListController(itemHandler, getViewLifecycleOwner(), recyclerView, createListAdapter(), saved);

        // getListState is non-null here because listController was just assigned. With no items a
        // load starts; otherwise only the saved scroll position is applied.
        if (getListState().getItemCount() == 0) {
            loadData();
        } else if (savedListState != null) {
            // Restoring is posted to run 300 ms later on the root view, not applied at once.
            rootView.postDelayed(() -> listController.getLayoutManager().onRestoreInstanceState(savedListState), 300);
        }

    }

    public void submitItems(List<PageItem> pageItems) {
        // Items submitted before the view exists are dropped.
        if (listController != null) {
            listController.setItems(pageItems);
        }
    }
}
