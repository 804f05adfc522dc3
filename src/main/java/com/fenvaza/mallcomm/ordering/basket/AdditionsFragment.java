/*
 * Shows the checkout step for one store, building its rows from that store's ordering context. The
 * first reloadItems call has no context yet, so it loads one from BasketRepository and then makes
 * sure the checkout details are set. After that it calls reloadItems again, and this second pass
 * has a context, so it builds the rows. The loading indicator stays up across this round trip and
 * is hidden only by the pass that ends the flow.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.os.Bundle;

import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutGoToPayItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderStoreItem;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.items.lists.ItemDetailsFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderApi;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.DiscountCodeViewModel;
import com.fenvaza.mallcomm.ordering2.OrderSummaryViewModel;
import com.fenvaza.mallcomm.ordering2.ShippingViewModel;
import com.fenvaza.mallcomm.services.ordering.common.details.CheckoutDetails;
import com.mallcommapp.klepierre.R;

/**
 * The checkout step between the basket and payment, opened once the order exists: the store,
 * delivery or collection (with the delivery address), a discount code, the order summary and the
 * button that submits the checkout.
 */
public class AdditionsFragment extends ItemDetailsFragment {
	/**
	 * This one instance is both the list config returned by createListConfig and the target of
	 * every ListBuilder, so each rebuild fills the adapter the list already shows.
	 */
	private final ItemViewFactory adapter = new ItemViewFactory();
	/**
	 * Stays null until the BasketRepository load returns; reloadItems treats null as "load first,
	 * build later".
	 */
	private OrderingContext orderingContext;
	/**
	 * The store id from the arguments; it is the key for the basket load and part of the cache
	 * key.
	 */
	private int localId;

	public AdditionsFragment() {
		super(new ItemListBackground(-1), "FOOD_ORDER_ADDITIONS");
	}

	/**
	 * The store id travels in the "localid" argument, which loadArguments reads back.
	 */
	public static AdditionsFragment newInstance(String navigationBarTitle, final int localId) {
		AdditionsFragment fragment = new AdditionsFragment();
		Bundle args = BaseFragment.createArguments(null, navigationBarTitle);
		args.putInt("localid", localId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void loadArguments(Bundle arguments) {
		super.loadArguments(arguments);
		setListItem(SegueType.app_ordering.buildListItem(null));
		// Bundle.getInt gives 0 when "localid" is absent, so a fragment made without newInstance
		// loads with store id 0.
		this.localId = arguments.getInt("localid");
	}

	@Override
	protected ItemAdapter createListConfig() {
		return this.adapter;
	}

	@Override
	public void reloadItems() {
		// On the first pass this indicator is not hidden here; it is hidden by the reentered call
		// once the context and details are in place.
		showLoading();
		if (orderingContext == null) {
			BasketRepository.getInstance().load(localId, context -> {
				orderingContext = context;
				loadCheckoutDetails();
			});
			return;
		}
		if (orderingContext.getBasket().getOrder() == null) {
			// Only an order made from the basket can be checked out.
			orderingContext.showErrorToast(MallcommApplication.getStringResource(R.string.ordering_basket_please_add_some_items));
			// No rows are built on this path, so the list keeps whatever it showed before.
			hideLoading();
			return;
		}
		// Every row gets the same context, so the store, shipping, discount, summary and pay rows
		// all read one basket and one order.
		final ListBuilder builder = new ListBuilder(this, this.adapter);
		builder.begin();
		builder.add(new FoodOrderStoreItem(orderingContext));
		builder.add(new ShippingViewModel(orderingContext));
		builder.add(new DiscountCodeViewModel(orderingContext));
		// The summary is handed the basket explicitly, because OrderingBaseSummaryViewModel shows
		// the basket it is given rather than looking it up.
		builder.add(new OrderSummaryViewModel(orderingContext, orderingContext.getBasket().getPendingMessage(), orderingContext.getBasket()));
		// The pay row runs checkout on this same context object, bound by the method reference.
		builder.add(new FoodCheckoutGoToPayItem(orderingContext, orderingContext::checkout));
		builder.end();
		hideLoading();
	}

	/**
	 * The checkout needs the customer's saved delivery details; when they cannot be loaded, it
	 * starts from empty ones.
	 */
	private void loadCheckoutDetails() {
		// When dispatch info is already present, the network call is skipped and the rows are
		// built straight away.
		if (orderingContext.getDispatchInfo() != null) {
			reloadItems();
			return;
		}
		OrderApi.BasketLoader.loadCheckoutDetails(orderingContext, "foodordering").enqueue(response -> {
			// Both branches call setCheckoutDetails before reloadItems, so the second pass always
			// runs and no error is shown when the call fails.
			CheckoutDetails details = response.isSuccess() && response.getValue() != null ? response.getValue() : new CheckoutDetails(null);
			orderingContext.setCheckoutDetails(details);
			reloadItems();
		});
	}

	@Override
	public String getCacheKey() {
		// The key is per store: for example, store 12 gives "FOOD_ORDER_ADDITIONS/12".
		return "FOOD_ORDER_ADDITIONS/" + this.localId;
	}
}
