/*
 * Holds the checkout's chosen payment method in a MutableLiveData that the screen observes; a tap
 * only runs the onSelect callback. Nothing in this class sets selected, so it changes only through
 * the LiveData that getSelected hands out.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import androidx.lifecycle.MutableLiveData;

import com.fenvaza.mallcomm.integrations.payment.PaymentMethod;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering2.OrderingBaseViewModel;

/**
 * The payment method row of the checkout (item_food_checkout_payment_option): the method chosen
 * for paying, if any; a tap asks the payment provider for one.
 */
public class FoodCheckoutPaymentOptionItem extends OrderingBaseViewModel {
    private final Runnable onSelect;
    private final MutableLiveData<PaymentMethod> selected = new MutableLiveData<>();

    public FoodCheckoutPaymentOptionItem(OrderingContext context, Runnable onSelect) {
        super(context);
        this.onSelect = onSelect;
    }

    public MutableLiveData<PaymentMethod> getSelected() {
        return selected;
    }

    public void select() {
        onSelect.run();
    }
}
