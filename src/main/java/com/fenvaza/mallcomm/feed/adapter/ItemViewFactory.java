/*
 * Maps list item model objects to view types and layouts, then creates and decorates the recycler
 * views that show them. The ItemType table is the single registry. toItemInfo looks up an item's
 * exact class to wrap it in a PageItem with its view type and id, and createViewHolder later looks
 * up that view type to inflate the matching data-binding layout. addDecoration adds spacing around
 * card rows and, on tablets, around offer and event rows. A view pool is also held here and handed
 * out by getViewPool.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.core.ItemViewPool;
import com.fenvaza.mallcomm.ordering2.DiscountCodeViewModel;
import com.fenvaza.mallcomm.ordering2.DisputeViewModel;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonGroupItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodAddonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketGoToCheckoutItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketPriceBreakdownItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCategoryHeaderItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCategoryRowItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutGoToPayItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentCompleteItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCheckoutPaymentOptionItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodDimensionGroupItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodDimensionItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderConfirmBackToMenuItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderConfirmSuccessItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderRowItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderStoreItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderSummaryItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductAddItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductDescriptionItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodProductHeaderItem;
import com.fenvaza.mallcomm.ordering2.ProductRowItem;
import com.fenvaza.mallcomm.ordering2.OrderSummaryViewModel;
import com.fenvaza.mallcomm.ordering2.ShippingViewModel;
import com.fenvaza.mallcomm.ordering2.SummaryLine;
import com.fenvaza.mallcomm.items.views.FooterSpacerItem;
import com.fenvaza.mallcomm.items.views.GridViewItem;
import com.fenvaza.mallcomm.items.views.ListEmptyHandler;
import com.fenvaza.mallcomm.listing.adapter.BindingViewHolder;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListState;
import com.fenvaza.mallcomm.listing.adapter.ItemSpacingDecoration;
import com.fenvaza.mallcomm.listing.adapter.ItemViewHolder;
import com.fenvaza.mallcomm.lists.core.PageItem;
import com.fenvaza.mallcomm.listing.filters.FilterButtonItem;
import com.fenvaza.mallcomm.listing.filters.FilterHeaderItem;
import com.fenvaza.mallcomm.listing.filters.FilterOptionItem;
import com.fenvaza.mallcomm.listing.filters.FilterTabsItem;

public class ItemViewFactory extends ItemAdapter {
	/**
	 * Created once per factory and returned by getViewPool, so every caller gets the same pool.
	 */
	private final ItemViewPool viewPool = new ItemViewPool();

	@Override
	public PageItem toItemInfo(Object item) {
		// Matching compares the runtime class with ==, so a subclass of a registered class is not
		// found and falls through to PageItem.EMPTY; a null item throws at getClass.
		Class ic = item.getClass();
		// Entries are scanned in declaration order and the first exact match wins, so a class
		// listed twice only ever gets its first view type.
		for (ItemViewFactory.ItemType type : ItemViewFactory.ItemType.values()) {
			if (ic == type.itemClass) {
				// Items that are not Identifiable get id 0, so several such items in one list
				// share that id.
				int id = 0;
				if (item instanceof Identifiable)
					id = ((Identifiable) item).getId();
				return new PageItem(type.viewType, id, item);
			}
		}
		return PageItem.EMPTY;
	}

	@Override
	public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		// An unregistered view type resolves to Unknown, so the unknown-item layout is inflated
		// instead of the call failing.
		int layoutId = ItemType.fromViewType(viewType).layoutRes;
		BindingViewHolder vh = new BindingViewHolder(DataBindingUtil.inflate(inflater, layoutId, parent, false));
		// The search row's holder is excluded from recycling, so its view is never rebound to
		// another position while the list scrolls.
		if (viewType == ItemType.SearchView.viewType)
			//
			// search box
			//
			vh.setIsRecyclable(false);
		return vh;
	}

	@Override
	public void addDecoration(Context context, RecyclerView list, ItemListState itemListState) {
		// offset is the item list margin dimension, passed to ItemSpacingDecoration.
		list.addItemDecoration(new ItemSpacingDecoration(MallcommApplication.getDimensionOffset(R.dimen.item_list_margin)) {
			@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				try {
					// Card rows get the margin only above the first item and below the last; other
					// card rows get no spacing here.
					if (view instanceof CardView) {
						int position = parent.getChildAdapterPosition(view);
						if (position == 0) {
							outRect.top = offset;
						} else if ((position + 1) == state.getItemCount()) {
							outRect.bottom = offset;
						}
					} else if (DeviceUtils.isTablet()) {
						int position = parent.getChildAdapterPosition(view);
						PageItem ps = itemListState.getPageItem(position);
						if (ps.getAs(StreamRowOfferItem.class) != null || ps.getAs(StreamRowEventItem.class) != null) {
							outRect.left = offset;
							outRect.right = offset;
							// Inner rows get a third of the margin above and below, so two
							// neighbours sit two thirds of it apart. With offset 30 each edge gets
							// 10, while the first row's top and the last row's bottom get the full
							// 30.
							outRect.top = offset / 3;
							outRect.bottom = offset / 3;
							if (position == 0) {
								outRect.top = offset;
							} else if ((position + 1) == state.getItemCount()) {
								outRect.bottom = offset;
							}
						}
					}
				} catch (Exception ex) {
					// Any failure while looking up the position or the page item is printed and
					// swallowed, and the item keeps whatever offsets were set before the failure.
					ex.printStackTrace();
				}
			}
		});
	}

	public ItemViewPool getViewPool() {
		return viewPool;
	}

	/**
	 * Registry that links each view type number to the model class it shows and the layout
	 * inflated for it. The numbers are grouped in ranges with gaps, and they must stay unique
	 * because fromViewType returns the first entry with a given number.
	 */
	public enum ItemType {
		/**
		 * Its null class never matches a real item, so this entry is only reached as the fallback
		 * of fromViewType.
		 */
		Unknown(0, null, R.layout.item_view_unknown),
		/**
		 * SearchView is the only view type that createViewHolder marks as not recyclable.
		 */
		SearchView(1, ListEmptyHandler.class, R.layout.item_view_search),
		LabelPlain(2,  com.fenvaza.mallcomm.items.views.SectionHeader.class, R.layout.item_view_label_plain),
		LabelSection(3,  com.fenvaza.mallcomm.items.views.SectionHeaderItem.class, R.layout.item_view_label_section),
		GridView(4, GridViewItem.class, R.layout.item_view_grid),
		FooterSpacer(5, FooterSpacerItem.class, R.layout.item_footer_spacer),
		FilterTabs(10, FilterTabsItem.class, R.layout.item_filter_tabs),
		FilterHeader(11, FilterHeaderItem.class, R.layout.item_filter_header),
		FilterButton(12, FilterButtonItem.class, R.layout.item_filter_button),
		FilterOption(13, FilterOptionItem.class, R.layout.item_filter_toggle),
		ItemStreamRow(20, StreamRowItem.class, R.layout.item_stream_row),
		ItemStreamRowHome(21, StreamRowHomeItem.class, R.layout.item_stream_row_home),
		ItemStreamRowStandard(22, StreamRowStandardItem.class, R.layout.item_stream_row_standard),
		ItemStreamRowNews(23, StreamRowNewsItem.class, R.layout.item_stream_row_news),
		ItemStreamRowOffer(24, StreamRowOfferItem.class, R.layout.item_stream_row_offer),
		ItemStreamRowEvent(25, StreamRowEventItem.class, R.layout.item_stream_row_event),
		ItemStreamRowJob(26, StreamRowJobItem.class, R.layout.item_stream_row_job),
		ItemStreamRowLinked(27, StreamRowLinkedItem.class, R.layout.item_stream_row_linked),
		ItemStreamDetails(30, StreamDetailsItem.class, R.layout.item_stream_details),
		ItemStreamDetailsDocument(31, StreamDetailsDocumentItem.class, R.layout.item_stream_details_document),
		ItemStreamDetailsWebview(32, StreamDetailsWebviewItem.class, R.layout.item_stream_details_webview),
		ItemStreamDetailsOffer(33, StreamDetailsOfferItem.class, R.layout.item_stream_details_offer),
		ItemStreamDetailsEvent(34, StreamDetailsEventItem.class, R.layout.item_stream_details_event),
		ItemStreamDetailsImage(35, StreamDetailsImageItem.class, R.layout.item_stream_details_image),
		ItemStreamDetailsJob(36, StreamDetailsJobItem.class, R.layout.item_stream_details_job),
		ItemStreamDetailsNews(37, StreamDetailsNewsItem.class, R.layout.item_stream_details_news),
		ItemLocal(40, LocalEventItem.class, R.layout.item_local),
		/**
		 * Store detail rows extend LocalEventItem but need their own entry, because toItemInfo
		 * does not match subclasses.
		 */
		ItemLocalDetails(41, StoreDetailsItem.class, R.layout.item_local_details),
		ItemResponseButton(50, ResponseButtonItem.class, R.layout.item_response_button),
		ItemResponseButtonPair(51, ResponseButtonPairItem.class, R.layout.item_response_button_pair),
		/**
		 * Store actions from StoreDetailsItem.buildActionItems land here: a lone action is a
		 * SegueHandler, and a pair of actions is an ActionButtonsItem.
		 */
		ItemActionButton(60, SegueHandler.class, R.layout.item_action_button),
		ItemActionButtonPair(61, ActionButtonsItem.class, R.layout.item_action_button_pair),
		ItemMovie(70, MovieItem.class, R.layout.item_movie),
		ItemMovieTime(71, MovieTimeItem.class, R.layout.item_movie_time),
		ItemFoodCategoryHeader(80, FoodCategoryHeaderItem.class, R.layout.item_food_category_header),
		ItemFoodCategoryRow(81, FoodCategoryRowItem.class, R.layout.item_food_category_row),
		ItemFoodProductHeader(82, FoodProductHeaderItem.class, R.layout.item_food_product_header),
		ItemFoodProductRow(83, ProductRowItem.class, R.layout.item_food_product_row),
		ItemFoodProductDescription(84, FoodProductDescriptionItem.class, R.layout.item_food_product_description),
		ItemFoodProductAdd(85, FoodProductAddItem.class, R.layout.item_food_product_add),
		ItemFoodBasketViewButton(86, FoodBasketViewButtonItem.class, R.layout.item_food_basket_view_button),
		ItemFoodBasketGoToCheckout(87, FoodBasketGoToCheckoutItem.class, R.layout.item_food_basket_go_to_checkout),
		ItemFoodBasketItem(88, FoodBasketItem.class, R.layout.item_food_basket_item),
		ItemFoodBasketPriceBreakdown(89, FoodBasketPriceBreakdownItem.class, R.layout.item_food_basket_price_breakdown),
		ItemFoodDimension(90, FoodDimensionItem.class, R.layout.item_food_product_dimension),
		ItemFoodDimensionGroup(91, FoodDimensionGroupItem.class, R.layout.item_food_product_dimension_group),
		ItemFoodAddon(92, FoodAddonItem.class, R.layout.item_food_product_addon),
		ItemFoodAddonGroup(93, FoodAddonGroupItem.class, R.layout.item_food_product_addon_group),
		ItemFoodCheckoutDeliveryOption(94, ShippingViewModel.class, R.layout.item_food_checkout_delivery_option),
		ItemFoodCheckoutDiscountCode(95, DiscountCodeViewModel.class, R.layout.item_food_checkout_discount_code),
		ItemFoodCheckoutGoToPay(96, FoodCheckoutGoToPayItem.class, R.layout.item_food_checkout_go_to_pay),
		ItemFoodOrderSummary(97, OrderSummaryViewModel.class, R.layout.item_food_order_summary),
		ItemFoodOrderSummaryItem(98, FoodOrderSummaryItem.class, R.layout.item_food_order_summary_item),
		ItemFoodOrderSummaryValue(99, SummaryLine.class, R.layout.item_food_order_summary_value),
		ItemFoodCheckoutPaymentOption(100, FoodCheckoutPaymentOptionItem.class, R.layout.item_food_checkout_payment_option),
		ItemFoodCheckoutPaymentComplete(101, FoodCheckoutPaymentCompleteItem.class, R.layout.item_food_checkout_payment_complete),
		ItemFoodOrderConfirmBackToMenu(102, FoodOrderConfirmBackToMenuItem.class, R.layout.item_food_order_confirm_back_to_menu),
		ItemFoodOrderConfirmSuccess(103, FoodOrderConfirmSuccessItem.class, R.layout.item_food_order_confirm_success),
		ItemFoodOrderStore(104, FoodOrderStoreItem.class, R.layout.item_food_order_store),
		ItemFoodOrderDispute(105, DisputeViewModel.class, R.layout.item_food_order_dispute),
		ItemFoodOrderRow(106, FoodOrderRowItem.class, R.layout.item_food_order_row);

		public final int viewType;
		/**
		 * Compared by identity with the item's runtime class in toItemInfo; it is null only for
		 * Unknown.
		 */
		public final Class itemClass;
		public final int layoutRes;

		ItemType(int viewType, Class i_class, int layout) {
			this.viewType = viewType;
			itemClass = i_class;
			layoutRes = layout;
		}

		/**
		 * Linear scan over all entries. An unknown number gives Unknown rather than null, so
		 * callers can read layoutRes without a null check.
		 */
		public static ItemViewFactory.ItemType fromViewType(int viewType) {
			for (ItemViewFactory.ItemType type : ItemViewFactory.ItemType.values()) {
				if (type.viewType == viewType)
					return type;
			}
			return Unknown;
		}
	}
}
