/*
 * Shows one product as a list: a header, a description, each option group followed by its options,
 * each add-on section followed by its items, and a footer to add it and view the basket. The first
 * reload loads the ordering context, and onContextReady then builds the basket button model, binds
 * the footer and reloads again to fetch the product. A BasketLine built from the product is given
 * to every group and section model, so their choices all apply to one line. The footer binding and
 * the context may arrive in either order, so each side sets the footer's models.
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
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOption;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOptionGroup;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSection;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSectionItem;
import com.fenvaza.mallcomm.databinding.ProductAddBaseBinding;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductDescriptionItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductHeaderItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodDimensionGroupItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodDimensionItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonGroupItem;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.items.lists.ItemDetailsFragment;
import com.fenvaza.mallcomm.items.views.BindingItem;

import org.greenrobot.eventbus.EventBus;

public class ProductDetailsFragment extends ItemDetailsFragment {
	private final ItemViewFactory adapter = new ItemViewFactory();
	/**
	 * Bound when the footer inflates. Until then the list is built without the add row.
	 */
	private ProductAddBaseBinding productBinding;
	private int localId;
	private int productId;
	private OrderingContext orderingContext;
	/**
	 * Null until a product has loaded while the footer was bound.
	 */
	private FoodProductAddItem basketSummary;
	private FoodBasketViewButtonItem viewModel;
	/**
	 * Rebuilt on each successful product load, so earlier choices are not carried over to the new
	 * list.
	 */
	private BasketLine productModel;

	public ProductDetailsFragment() {
		super(new ItemListBackground(-1), "FOOD_PRODUCT_DETAILS");
	}

	public static ProductDetailsFragment newInstance(final String title, final int localId, final int productId) {
		ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
		Bundle args = BaseFragment.createArguments(null, title);
		args.putInt("localid", localId);
		args.putInt("PRODUCT_ID", productId);
		productDetailsFragment.setArguments(args);
		return productDetailsFragment;
	}

	private void onContextReady() {
		this.viewModel = new FoodBasketViewButtonItem(orderingContext);

		if (productBinding != null) {
			// basketSummary may still be null here; reloadItems sets it once the product arrives.
			productBinding.setProductAddModel(basketSummary);
			productBinding.setBasketModel(viewModel);
		}

		reloadItems();

		// Posted once the context is set, when canHandleAction starts accepting Orders.
		EventBus.getDefault().post(MenuActions.ToolbarAction.Orders);
	}

	@Override
	public void handleAction(MenuActions.ToolbarAction action) {
		switch (action) {
			// Search is swallowed and Orders opens the order list when the context exists; any
			// other action goes to the superclass.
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
			// onContextReady calls reloadItems again, and that pass fetches the product.
			BasketRepository.getInstance().load(localId, context -> {
				orderingContext = context;
				onContextReady();
			});
			return;
		}

		orderingContext.getProductAsync(productId).enqueue(response -> {
			if (response.isSuccess() && response.getValue() != null) {
				final Product product = response.getValue();
				// One line model for the product; the group and section models below all edit this
				// same instance.
				productModel = new BasketLine(orderingContext, product);

				final ListBuilder builder = new ListBuilder(this, adapter);
				builder.begin();
				builder.add(new FoodProductHeaderItem(orderingContext, product));
				builder.add(new FoodProductDescriptionItem(orderingContext, product));

				for (final ProductOptionGroup group : product.getOptionGroups().getItems()) {
					// Each option row follows its group and is given the group model as its
					// parent.
					final FoodDimensionGroupItem groupModel = new FoodDimensionGroupItem(orderingContext, productModel, group);
					builder.add(groupModel);

					for (final ProductOption option : group.getOptions().getItems()) {
						builder.add(new FoodDimensionItem(orderingContext, groupModel, option));
					}
				}

				for (final ProductSection section : product.getSections().getItems()) {
					final FoodAddonGroupItem sectionModel = new FoodAddonGroupItem(orderingContext, productModel, section);
					builder.add(sectionModel);

					for (final ProductSectionItem sectionItem : section.getItems()) {
						builder.add(new FoodAddonItem(orderingContext, sectionModel, sectionItem));
					}
				}

				// The footer binding becomes the list's last row, with a fresh add model for the
				// new line.
				if (productBinding != null) {
					basketSummary = new FoodProductAddItem(orderingContext, productModel);

					productBinding.setProductAddModel(basketSummary);
					builder.add(new BindingItem(productBinding));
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
		// Keyed by local id and product id, so each product of the same basket has its own cache key.
		return "FOOD_PRODUCT_DETAILS/" + this.localId + "/" + this.productId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// This can run before the context loads, when both models are still null; onContextReady
		// sets them later.
		inflateFooter(view, R.layout.item_food_product_add_with_view_basket, (viewStub, binding) -> {
			productBinding = DataBindingUtil.bind(binding);
			if (productBinding != null) {
				productBinding.setLifecycleOwner(this);
				productBinding.setProductAddModel(basketSummary);
				productBinding.setBasketModel(viewModel);
			}
		});

		return view;
	}

	@Override
	public void loadArguments(Bundle arguments) {
		super.loadArguments(arguments);
		setListItem(SegueType.app_ordering.buildListItem(null));

		this.localId = arguments.getInt("localid");
		this.productId = arguments.getInt("PRODUCT_ID");
	}

	@Override
	protected ItemAdapter createListConfig() {
		return this.adapter;
	}
}
