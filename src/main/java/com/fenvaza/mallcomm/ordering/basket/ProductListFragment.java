/*
 * Lists the products of one menu category for a basket: a category header, a row per product, and
 * the basket button as the last row. The first reload loads the ordering context, creates the
 * basket button model, binds it to the footer if that exists, posts the Orders toolbar action and
 * reloads again to fetch the menu. The footer binding from onCreateView and the context may arrive
 * in either order, and each sets the view model when it can. Search is turned off, and Orders
 * opens the order list once the context exists.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.databinding.FoodBasketViewButtonBinding;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCategoryHeaderItem;
import com.fenvaza.mallcomm.ordering2.ProductRowItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.views.BindingItem;

import org.greenrobot.eventbus.EventBus;

public class ProductListFragment extends ItemListFragment {
	private final ItemViewFactory adapter = new ItemViewFactory();
	/**
	 * Bound when the footer inflates; when null the list has no basket button row.
	 */
	private FoodBasketViewButtonBinding basketButton;
	private int localId;
	private int categoryId;
	private OrderingContext orderingContext;
	/**
	 * Null until the context loads; the footer binding picks it up from whichever side comes
	 * second.
	 */
	private FoodBasketViewButtonItem viewModel;

	public ProductListFragment() {
		super(new ItemListBackground(-1), "FOOD_PRODUCT_LIST");
	}

	public static ProductListFragment newInstance(final String title, final int localId, final int categoryId) {
		ProductListFragment productListFragment = new ProductListFragment();
		Bundle args = BaseFragment.createArguments(null, title);
		args.putInt("localid", localId);
		args.putInt("PRODUCT_CATEGORY_ID", categoryId);
		productListFragment.setArguments(args);
		return productListFragment;
	}

	@Override
	public void handleAction(MenuActions.ToolbarAction action) {
		switch (action) {
			case Search:
				return;
			case Orders:
				if (orderingContext != null)
					orderingContext.openMyOrders();
				return;
		}

		super.handleAction(action);
	}

	@Override
	public void reloadItems() {
		showLoading();

		if (orderingContext == null) {
			// Sets up the basket button once, then reloads so the second pass fetches the menu.
			BasketRepository.getInstance().load(localId, context -> {
				orderingContext = context;
				viewModel = new FoodBasketViewButtonItem(orderingContext);

				if (basketButton != null) {
					basketButton.setViewModel(viewModel);
				}

				EventBus.getDefault().post(MenuActions.ToolbarAction.Orders);
				reloadItems();
			});
			return;
		}


		// The refresh state goes to getMenu with the category id; the result is the category's
		// option group with its products.
		orderingContext.getMenu(isRefreshing(), categoryId).enqueue(response -> {
			if (response.isSuccess() && response.getValue() != null) {
				ListBuilder builder = new ListBuilder(this, adapter);
				builder.begin();

				final OptionGroup group = response.getValue();
				// A null group still yields a list holding only the basket button, if one is
				// bound.
				if (group != null) {
					builder.add(new FoodCategoryHeaderItem(orderingContext, group));
					for (final Product product : group.getProducts()) {
						final ProductRowItem row = new ProductRowItem(orderingContext, product);
						builder.add(row);
					}
				}

				if (basketButton != null) {
					builder.add(new BindingItem(basketButton));
				}

				builder.end();
			} else if (response.isNetworkIssue()) {
				showNetworkError();
			}
			hideLoading();
		});
	}

	@Override
	public boolean canHandleAction(MenuActions.ToolbarAction action) {
		switch (action) {
			case Search:
				return false;
			case Orders:
				// Orders is offered only once the context has loaded.
				return orderingContext != null;
		}

		return super.canHandleAction(action);
	}

	@Override
	public String getCacheKey() {
		// The key uses the local id and the category, so each category list of a basket has its
		// own cache key.
		return "FOOD_PRODUCT_LIST/" + this.localId + "/" + this.categoryId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// This can run before the context loads, when viewModel is still null; reloadItems sets it
		// later.
		inflateFooter(view, R.layout.item_food_basket_view_button, (viewStub, binding) -> {
			basketButton = DataBindingUtil.bind(binding);
			if (basketButton != null) {
				basketButton.setLifecycleOwner(this);
				basketButton.setViewModel(viewModel);
			}
		});

		return view;
	}

	@Override
	public void loadArguments(Bundle arguments) {
		super.loadArguments(arguments);
		setListItem(SegueType.app_ordering.buildListItem(null));

		localId = arguments.getInt("localid");
		categoryId = arguments.getInt("PRODUCT_CATEGORY_ID");
	}

	@Override
	protected ItemAdapter createListConfig() {
		return this.adapter;
	}
}
