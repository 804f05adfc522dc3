/*
 * Builds what an order summary screen shows: header fields from an order message, rows for the
 * basket's items, and the lines of the price breakdown. The breakdown comes from the message's
 * snapshot when it has one. Otherwise it comes from the live basket's order, and failing that it
 * is a single total from the message amount. Event bus handlers rebuild items and lines when an
 * Order for this order and basket arrives, and refresh the total on a matching StatusUpdate. The
 * bus subscription is tied to whether the item list has observers.
 */
package com.fenvaza.mallcomm.ordering2;

import android.graphics.Color;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.BasketItem;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.data.ordering.views.items.FoodOrderSummaryItem;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.DeliveryType;
import com.fenvaza.mallcomm.ordering.status.BasketSnapshot;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.features.ordering.core.models.status.StatusUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSummaryViewModel extends OrderingBaseSummaryViewModel {

    private final MutableLiveData<Boolean> hasSummary = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<String> dateText = new MutableLiveData<>();
    private final MutableLiveData<CharSequence> total = new MutableLiveData<>();
    // registered for the bus's pushes from the row's first showing until it is no longer bound,
    // so a stopped screen still takes them up and a closed one lets go
    private final MutableLiveData<List<FoodOrderSummaryItem>> basketItems = new MutableLiveData<List<FoodOrderSummaryItem>>() {
        @Override
        protected void onActive() {
            super.onActive();
            setSubscribed(true);
        }

        @Override
        public void removeObserver(Observer<? super List<FoodOrderSummaryItem>> observer) {
            super.removeObserver(observer);
            // hasObservers is checked after super has removed the observer, so only removing the
            // last one unsubscribes.
            if (!hasObservers()) setSubscribed(false);
        }
    };
    private final MutableLiveData<List<SummaryLine>> summaryLines = new MutableLiveData<>();
    private final MessageModel message;

    public OrderSummaryViewModel(OrderingContext context, MessageModel message, Basket basket) {
        super(context, basket);
        this.message = message;
        // The message field must be assigned before this point, since buildSummaryLines reads it
        // to choose between snapshot and basket.
        this.basketItems.setValue(this.buildItems());
        this.summaryLines.setValue(this.buildSummaryLines());

        // Title, date and total are left unset when there is no message; hasSummary lets the view
        // tell that case apart.
        hasSummary.setValue(message != null);
        if (message != null) {
            title.setValue(message.getOrderId());
            // The date is shown in the device's default time zone with the app's date format.
            dateText.setValue(message.getCreatedAt().format(TimeZone.getDefault(), AppHelper.getDateFormat()));
            total.setValue(message.getTotal().formatSpanned());
        }
    }

    private List<SummaryLine> buildSummaryLines() {
        final Basket basket = this.getBasket();
        // The highlight colour marks a discount line and a free delivery line; every other line is
        // black.
        final int highlight = Color.parseColor("#0ABF53");

        // A placed order's snapshot takes precedence over the live basket
        if (message != null && message.getDetails().getSnapshot() != null) {
            OrderingContext context = getOrderingContext();
            List<SummaryLine> items = new ArrayList<>();
            BasketSnapshot snapshot = message.getDetails().getSnapshot();
            // The flag true picks the heavy font in SummaryLine and is used only for subtotal and
            // total; the middle lines get the bold font.
            items.add(new SummaryLine(context, basket, true, MallcommApplication.getStringResource(R.string.ordering_summary_subtotal), context.formatPrice(snapshot.subtotal).format(), Color.BLACK));
            // The discount and delivery lines are optional. For example, a snapshot with discount
            // 0 and a non-delivery type gives three lines: subtotal, admin fee and total.
            if (snapshot.discount != 0) {
                items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_discount), context.formatPrice(snapshot.discount).format(), highlight));
            }
            if (snapshot.deliveryType == DeliveryType.delivery) {
                // A delivery cost of 0 is still listed, but in the highlight colour.
                boolean free = snapshot.deliveryCost == 0;
                items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_delivery), context.formatPrice(snapshot.deliveryCost).format(), free ? highlight : Color.BLACK));
            }
            items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_admin_fee), context.formatPrice(snapshot.adminFee).format(), Color.BLACK));
            items.add(new SummaryLine(context, basket, true, MallcommApplication.getStringResource(R.string.ordering_summary_total), context.formatPrice(snapshot.total).format(), Color.BLACK));
            return items;
        }
        else {
            // The basket path produces the same line shapes as the snapshot, using Money's isZero
            // in place of comparisons with 0.
            if (basket != null) {
                OrderingContext context = getOrderingContext();
                Order order = basket.getOrder();
                List<SummaryLine> items = new ArrayList<>();
                items.add(new SummaryLine(context, basket, true, MallcommApplication.getStringResource(R.string.ordering_summary_subtotal), order.getSubtotal().format(), Color.BLACK));
                if (!order.getDiscount().isZero()) {
                    items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_discount), order.getDiscount().format(), highlight));
                }
                if (order.getCheckout().getDeliveryType() == DeliveryType.delivery) {
                    boolean free = order.getDeliveryCost().isZero();
                    items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_delivery), order.getDeliveryCost().format(), free ? highlight : Color.BLACK));
                }
                items.add(new SummaryLine(context, basket, false, MallcommApplication.getStringResource(R.string.ordering_summary_admin_fee), order.getAdminFee().format(), Color.BLACK));
                items.add(new SummaryLine(context, basket, true, MallcommApplication.getStringResource(R.string.ordering_summary_total), order.getTotal().format(), Color.BLACK));
                return items;
            }
            else if (message != null) {
                OrderingContext context = getOrderingContext();
                List<SummaryLine> items = new ArrayList<>();
                // With neither a snapshot nor a basket, the breakdown is just the message amount
                // labelled as total, with a null basket.
                items.add(new SummaryLine(context, null, true, MallcommApplication.getStringResource(R.string.ordering_summary_total), message.getAmount().format(), Color.BLACK));
                return items;
            }
            else {
                // Returns an empty list when there is neither a basket nor a message, so observers
                // always receive a list.
                return Collections.emptyList();
            }
        }
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<String> getDateText() {
        return dateText;
    }

    private List<FoodOrderSummaryItem> buildItems() {
        Basket basket = getBasket();
        if (basket != null) {
            OrderingContext context = getOrderingContext();
            List<FoodOrderSummaryItem> list = new ArrayList<>();
            for (BasketItem item : basket.getItems()) {
                // Each basket item becomes one row that shares the context and basket.
                list.add(new FoodOrderSummaryItem(context, getBasket(), item));
            }
            return list;
        }
        else {
            return Collections.emptyList();
        }
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Order order) {
        // Orders for another order id, or for another basket, are ignored, as is any event when no
        // basket is set.
        if (order != null && getOrderId() == order.getId()) {
            if (getBasket() != null && getBasket().getId().equals((order.getBasketId()))) {
                // an order reloaded from the API (an order push) replaces the basket's own
                if (order != getBasket().getOrder()) getBasket().updateOrder(order);
                // Items and lines are rebuilt from the updated basket and posted, since this runs
                // on a background thread.
                this.basketItems.postValue(this.buildItems());
                this.summaryLines.postValue(this.buildSummaryLines());
            }
        }
    }

    /**
     * Also runs on a background thread, so the total is posted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(StatusUpdate update) {
        if (message != null && update != null && update.getOrderId().equals(message.getOrderId())) {
            // The message is updated in place, and only the total is re-published; title and date
            // keep their constructor values.
            message.applyUpdate(update);
            this.total.postValue(message.getTotal().formatSpanned());
        }
    }

    public LiveData<Boolean> getHasSummary() {
        return hasSummary;
    }

    public LiveData<List<FoodOrderSummaryItem>> getItems() {
        return basketItems;
    }

    public MutableLiveData<CharSequence> getTotal() {
        return total;
    }

    public LiveData<List<SummaryLine>> getSummaryLines() {
        return summaryLines;
    }
}
