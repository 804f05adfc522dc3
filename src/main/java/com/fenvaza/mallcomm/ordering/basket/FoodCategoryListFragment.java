/*
 * Lists the menu option groups for one location, identified by localId, with a basket button
 * footer below them. The first reloadItems call loads the OrderingContext. If that context has no
 * basket, it asks the restore task for a previous one and shows a confirmation dialog; the user
 * either attaches the restored basket or carries on with none. Every path that reaches
 * attachAdapter builds the footer model, announces the Orders toolbar action and reloads. With the
 * context set, reloadItems then fetches the menu option groups asynchronously and rebuilds the
 * list. The context, footer model and footer binding are shared between the async callbacks and
 * onCreateView.
 */
package com.fenvaza.mallcomm.ordering.basket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AlertDialogs;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.MenuActions;
import com.fenvaza.mallcomm.databinding.FoodBasketViewButtonBinding;
import com.fenvaza.mallcomm.services.types.Optional;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodBasketViewButtonItem;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodCategoryRowItem;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.OptionGroup;
import com.fenvaza.mallcomm.feed.adapter.ListBuilder;
import com.fenvaza.mallcomm.feed.adapter.ItemViewFactory;
import com.fenvaza.mallcomm.fragment.BaseFragment;
import com.fenvaza.mallcomm.lists.core.ItemAdapter;
import com.fenvaza.mallcomm.lists.core.ItemListBackground;
import com.fenvaza.mallcomm.items.lists.ItemListFragment;
import com.fenvaza.mallcomm.items.views.BindingItem;

import org.greenrobot.eventbus.EventBus;

import java.util.TimeZone;

public class FoodCategoryListFragment extends ItemListFragment {
    private OrderingContext basket;
    private int localId;
    private FoodBasketViewButtonItem footerModel;
    private final ItemViewFactory listState = new ItemViewFactory();
    private FoodBasketViewButtonBinding categoryView;

    public static FoodCategoryListFragment newInstance(String segue, int localId) {
        FoodCategoryListFragment fragment = new FoodCategoryListFragment();

        Bundle args = BaseFragment.createArguments(null, segue);
        // The "localid" key must match the one read back in onCreate.
        args.putInt("localid", localId);
        fragment.setArguments(args);

        return fragment;
    }

    public FoodCategoryListFragment() {
        super(new ItemListBackground(-1), "FOOD_CATEGORY_LIST");
    }

    @Override
    public String getCacheKey() {
        // One cache entry per location, e.g. localId 7 gives "FOOD_CATEGORY_LIST/7".
        return "FOOD_CATEGORY_LIST/" + localId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean canHandleAction(MenuActions.ToolbarAction menuAction) {
        switch (menuAction) {
            case Orders:
                // Orders is offered only once the context has loaded, because handleAction needs
                // it to open the orders screen.
                return basket != null;
            case Search:
                // Search is never offered here, and handleAction treats it as a no-op.
                return false;
        }

        return super.canHandleAction(menuAction);
    }

    @Override
    public void handleAction(MenuActions.ToolbarAction menuAction) {
       switch (menuAction) {
           case Orders:
               if (basket != null) {
                   basket.openMyOrders();
               }
               return;
           case Search:
               return;
           default:
               // Default handling
               super.handleAction(menuAction);
       }
    }

    private void attachAdapter() {
        // Whichever runs first, this method or the footer callback in onCreateView, the footer
        // ends up bound to this model.
        footerModel = new FoodBasketViewButtonItem(basket);

        if(categoryView != null) {
            categoryView.setViewModel(footerModel);
        }

        // Update menu
        EventBus.getDefault().post(MenuActions.ToolbarAction.Orders);

        // basket is non-null by now, so this call goes to the menu-options branch instead of
        // loading again.
        reloadItems();
    }

    @Override
    public void reloadItems() {
        showLoading();

        if (basket == null) {
            BasketRepository.getInstance().load(localId, basket -> {
                this.basket = basket;

                // With an existing basket the restore prompt is skipped entirely.
                if (basket.hasBasket()) {
                    attachAdapter();
                } else {
                    // Offer to restore a previous basket
                    this.basket.getBasketRestoreTask().enqueue(
                            restoreResponse -> {
                                Activity activity = this.getActivity();
                                // If the activity is gone or finishing, nothing further runs and
                                // attachAdapter is not called for this load.
                                if (activity != null && !activity.isFinishing()) {
                                    if (restoreResponse.isSuccess() && restoreResponse.getValue() != null) {
                                        // Show confirmation
                                        String title = MallcommApplication.getStringResource(R.string.ordering_basket_restore_title);
                                        String message = MallcommApplication.getStringResource(R.string.ordering_basket_restore_message);
                                        String yes = MallcommApplication.getStringResource(R.string.ordering_basket_restore_yes_restore);
                                        String no = MallcommApplication.getStringResource(R.string.ordering_basket_restore_no_new);

                                        // The date is substituted only if the localized message
                                        // contains the placeholder.
                                        if (message.contains("{{date_time}}")) {
                                            // The date is formatted in the device's default time
                                            // zone as day, short month name, four-digit year and
                                            // 24-hour time.
                                            message = message.replace("{{date_time}}", restoreResponse.getValue().getDate().format(TimeZone.getDefault(), "dd MMM yyyy HH:mm"));
                                        }

                                        // Show alert
                                        AlertDialogs.showConfirmAlert(activity, title, message, yes, no, restore -> {
                                            // restore is a Boolean: null or false keeps the new
                                            // empty basket, and both choices continue into
                                            // attachAdapter.
                                            if (restore != null && restore) {
                                                // Restore
                                                this.basket.attachBasket(restoreResponse.getValue());
                                            }

                                            attachAdapter();
                                        }).show();

                                    } else {
                                        // A failed restore lookup or an empty result goes straight
                                        // on without a basket.
                                        attachAdapter();
                                    }
                                }
                            });
                }
            });

            return;
        }

        // isRefreshing() tells the menu request whether a refresh is in progress.
        basket.getMenuOptions(isRefreshing()).enqueue(result -> {
            if (result.isSuccess() && result.getValue() != null) {
                // Handle response
                Optional<OptionGroup> optional = result.getValue();

                // Add contents
                ListBuilder itemList = new ListBuilder(this, listState);
                itemList.begin();

                // Add option groups
                for (OptionGroup option : optional.getItems()) {
                    // One row per option group, each sharing the same ordering context.
                    itemList.add(new FoodCategoryRowItem(basket, option));
                }

                // Add view
                if(categoryView != null) {
                    itemList.add(new BindingItem(categoryView));
                }

                // Update empty state
                if (optional.getItems().isEmpty()) emptyState.display(getEmptyTitle(), getEmptyMessage(), null, 0); else emptyState.clear();

                // The empty state is updated before end() so it matches the list being committed.
                itemList.end();
            } else if (result.isNetworkIssue()) {
                // Failures that are not network issues leave the previous rows in place and show
                // no error.
                showNetworkError();
            }

            // This runs on every outcome, so the loading indicator never stays up after the
            // request answers.
            hideLoading();
        });
    }

    @Override
    protected ItemAdapter createListConfig() {
        return listState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflateFooter(view, R.layout.item_food_basket_view_button, (viewStub, inflaterView) -> {
            categoryView = DataBindingUtil.bind(inflaterView);

            if(categoryView != null) {
                categoryView.setLifecycleOwner(this);
                categoryView.setViewModel(footerModel);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListItem(SegueType.app_ordering.buildListItem(null));

        // Relies on newInstance having stored the id; Bundle.getInt returns 0 when the key is
        // absent.
        localId = getArguments().getInt("localid");
    }
}
