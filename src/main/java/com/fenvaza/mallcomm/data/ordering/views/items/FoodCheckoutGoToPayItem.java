/*
 * Keeps the pay button's total label in step with both the basket and its order. Basket changes
 * are piped into one LiveData, and Order events that arrive on a background thread are posted into
 * the same LiveData. The view re-reads getTotalLabel whenever it emits, and run hands the tap to
 * the action that the checkout step supplied.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The button that ends a checkout step (item_food_checkout_go_to_pay): it shows the order total
 * (the basket subtotal before there is an order) and runs the step's action when tapped.
 */
public class FoodCheckoutGoToPayItem extends OrderingBaseViewModel {
    private final Runnable action;
    /**
     * The basket's changes and the order's (its delivery type, its discount). Registered for Order
     * events while the button is shown; the label is brought up to date on each return.
     */
    private final MediatorLiveData<Integer> changes = new MediatorLiveData<Integer>() {
        @Override
        protected void onActive() {
            super.onActive();
            setValue(getOrderId());
            setSubscribed(true);
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            setSubscribed(false);
        }
    };

    public FoodCheckoutGoToPayItem(OrderingContext context, Runnable action) {
        super(context);
        this.action = action;
        // Basket values are forwarded as they are, so the emitted Integer mixes basket values with
        // order ids; observers should take any emission as a cue to re-read the label.
        changes.addSource(getBasket().getChanges(), changes::setValue);
    }

    public LiveData<Integer> getChanges() {
        return changes;
    }

    /** An order posts itself when its amounts change; the label then shows its new total. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Order order) {
        if (order != null && getOrderId() == order.getId()) {
            // postValue, not setValue, because this handler runs on a background thread and
            // LiveData allows setValue only on the main thread; events for other orders are
            // ignored.
            changes.postValue(order.getId());
        }
    }

    public String getTotalLabel() {
        Order order = getBasket().getOrder();
        return order != null ? order.getTotal().format() : getOrderingContext().formatPrice(getBasket().getSubtotal()).format();
    }

    public void run() {
        action.run();
    }
}
