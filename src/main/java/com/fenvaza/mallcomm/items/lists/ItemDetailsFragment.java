/*
 * Base for detail screens built on the item list machinery: search is turned off and a detail
 * layout is inflated, then the parent's setUpViews builds the lists.
 */
package com.fenvaza.mallcomm.items.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.events.items.ItemSelectedEvent;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.databinding.ItemDetailsBinding;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.util.ItemActions;

import org.greenrobot.eventbus.EventBus;

public abstract class ItemDetailsFragment extends ItemListFragment {
    public ItemDetailsFragment(ItemListBackground viewModel, String title) {
        super(viewModel, title);
        // Search is disabled through the inherited field in both constructors and also by the
        // isSearchEnabled override below.
        searchEnabled = false;
    }

    public ItemDetailsFragment() {
        searchEnabled = false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    public void postItemEvent(Identifiable item) {
        // A null item is replaced by ItemActions.empty(), so subscribers always receive an event
        // that carries an item.
        EventBus.getDefault().post(new ItemSelectedEvent(item == null ? ItemActions.empty() : item));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the parent, only the lifecycle owner is bound here; the footer, search and empty
        // state models are not set on this layout.
        ItemDetailsBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_list_details_fragment, container, false);
        View view = binding.getRoot();
        binding.setLifecycleOwner(getViewLifecycleOwner());
        setUpViews(view);
        return view;
    }
}
