/*
 * Shows the contents of the food basket for one location, identified by localId and passed in
 * through the arguments. The first reloadItems call has no OrderingContext yet, so it loads one
 * from BasketRepository, builds the checkout footer model and calls itself again. The second pass
 * builds the rows: one per basket item, then the price breakdown, then the inflated footer. The
 * load callback and the footer-inflation callback in onCreateView both bind footerModel to
 * basketView, so the footer gets its model whichever runs first. BasketEvent and BasketChangeEvent
 * for the same localId trigger a rebuild while the fragment is registered on the EventBus.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.databinding.FoodBasketGoToCheckoutBinding;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketChangeEvent;
import com.fenvaza.mallcomm.services.ordering.food.events.BasketEvent;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketPriceBreakdownItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketGoToCheckoutItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketItem;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.BasketItem;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.views.BindingItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodBasketListFragment extends ItemListFragment {
    private OrderingContext basket;
    private int localId;
    private FoodBasketGoToCheckoutItem footerModel;
    private final ItemViewFactory listState = new ItemViewFactory();
    private FoodBasketGoToCheckoutBinding basketView;

    public FoodBasketListFragment() {
        super(new ItemListBackground(-1), "FOOD_BASKET_LIST");
    }

    public static FoodBasketListFragment newInstance(String segue, int localId) {
        FoodBasketListFragment fragment = new FoodBasketListFragment();

        Bundle args = BaseFragment.createArguments(null, segue);
        // The "localid" key must match the one read back in onCreate.
        args.putInt("localid", localId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getCacheKey() {
        // Including localId keeps locations from sharing a cache entry, e.g. localId 12 gives
        // "FOOD_BASKET_LIST/12".
        return "FOOD_BASKET_LIST/" + localId;
    }

    @Override
    public void reloadItems() {
        showLoading();

        if(basket == null) {
            // The lambda parameter shadows the field, so the context is stored explicitly before
            // it is wrapped in the footer model.
            BasketRepository.getInstance().load(localId, basket -> {
               this.basket = basket;
               this.footerModel = new FoodBasketGoToCheckoutItem(basket);
               // The footer may not be inflated yet; if not, the footer callback in onCreateView binds the
               // footer model when it inflates.
               if(basketView != null) {
                   basketView.setViewModel(footerModel);
               }

               // The field is now set, so this second call skips the load and goes straight to
               // building the rows.
               reloadItems();
            });

            return;
        }


        Basket basket = this.basket.getBasket();
        // The builder writes into the same ItemViewFactory that createListConfig hands to the base
        // list, so the rebuilt rows replace what is shown.
        ListBuilder itemList = new ListBuilder(this, listState);
        itemList.begin();

        for (BasketItem item : basket.getItems()) {
            itemList.add(new FoodBasketItem(this.basket, item));
        }

        itemList.add(new FoodBasketPriceBreakdownItem(this.basket));

        if(basketView != null) {
            // The footer row is added only if the binding already exists; inflating the footer
            // later binds its model but does not rebuild the list.
            itemList.add(new BindingItem(basketView));
        }

        itemList.end();

        hideLoading();
    }

    @Override
    protected ItemAdapter createListConfig() {
        return listState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflateFooter(view, R.layout.item_food_basket_go_to_checkout, (viewStub, inflaterView) -> {
            basketView = DataBindingUtil.bind(inflaterView);

            if(basketView != null) {
                basketView.setLifecycleOwner(this);
                basketView.setViewModel(footerModel);
            }
        });

        return view;
    }

    @Override
    public boolean isRetainable() {
        return false;
    }

    /**
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListItem(SegueType.app_ordering.buildListItem(null));

        // Relies on newInstance having stored the id; Bundle.getInt returns 0 when the key is
        // absent.
        localId = getArguments().getInt("localid");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register for events
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check prevents a second register call when the fragment resumes
            // more than once.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Remove registration
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasketEvent event) {
        // Events for other locations are ignored; both handlers run on the main thread because
        // reloadItems touches views.
        if (event == null || this.localId != event.getLocalId()) {
            return;
        }

        reloadItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasketChangeEvent event) {
        if (event == null || this.localId != event.getLocalId()) {
            return;
        }

        reloadItems();
    }
}
