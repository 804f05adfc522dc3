/*
 * Lists the customer's orders as rows, fetched through the ordering context of the last store
 * opened. Without that context nothing is loaded. Otherwise one request fills the rows, and the
 * outcome picks either the empty message, the network error or the plain list, with the loading
 * indicator hidden in every case.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.os.Bundle;

import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderRowItem;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.mallcommapp.klepierre.R;

import java.util.List;

/**
 * The customer's food orders at every store, newest first, with their status; a disputable order
 * offers the dispute dialog when tapped. Prices are shown in the currency of the store last
 * opened, the one the Orders action was used from.
 */
public class MyOrdersFragment extends ItemListFragment {
	/**
	 * One adapter instance serves as the list config and as the target of each ListBuilder.
	 */
	private final ItemViewFactory adapter = new ItemViewFactory();

	public MyOrdersFragment() {
		super(new ItemListBackground(-1), "FOOD_MY_ORDERS");
	}

	public static MyOrdersFragment newInstance(String navigationBarTitle) {
		MyOrdersFragment fragment = new MyOrdersFragment();
		fragment.setArguments(BaseFragment.createArguments(null, navigationBarTitle));
		return fragment;
	}

	@Override
	public void loadArguments(Bundle arguments) {
		super.loadArguments(arguments);
		setListItem(SegueType.app_ordering.buildListItem(null));
	}

	@Override
	protected ItemAdapter createListConfig() {
		return this.adapter;
	}

	@Override
	public void reloadItems() {
		final OrderingContext context = BasketRepository.getInstance().getLastContext();
		// The method returns before showLoading, so no spinner is left showing when no store has
		// been opened yet.
		if (context == null) {
			return;
		}
		showLoading();
		// The request is made with that store's context, and the same context is what each row's
		// prices are formatted with.
		OrderApi.BasketLoader.loadOrders(context).enqueue(response -> {
			if (response.isSuccess() && response.getValue() != null) {
				final List<MessageModel> orders = response.getValue();
				final ListBuilder builder = new ListBuilder(this, this.adapter);
				builder.begin();
				// The rows follow the response list as it comes; the list is not sorted here.
				for (MessageModel order : orders) {
					builder.add(new FoodOrderRowItem(order));
				}
				builder.end();
				// The builder has already ended by this point, so an empty result clears the old
				// rows and the empty message then covers the list.
				if (orders.isEmpty()) {
					emptyState.display(MallcommApplication.getStringResource(R.string.ordering_my_orders_empty), null, null, 0);
				} else {
					emptyState.clear();
				}
			} else if (response.isNetworkIssue()) {
				showNetworkError();
			}
			// This runs for every outcome, including failures that are not network issues.
			hideLoading();
		});
	}

	@Override
	public String getCacheKey() {
		// The key has no store id, so the cache holds one list for all stores.
		return "FOOD_MY_ORDERS";
	}
}
