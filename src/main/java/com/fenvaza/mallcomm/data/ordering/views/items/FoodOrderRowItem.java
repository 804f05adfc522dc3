/*
 * Formats a past order's MessageModel for a list row and, on tap, opens the dispute flow when the
 * order allows it.
 */
package com.fenvaza.mallcomm.data.ordering.views.items;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.ordering.BasketRepository;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.ordering2.DisputeViewModel;

import java.util.TimeZone;

/**
 * An order in the customer's orders (item_food_order_row): number, date, status and total; a tap
 * on an order that can still be disputed offers the dispute dialog.
 */
public class FoodOrderRowItem {
    private final MessageModel order;

    public FoodOrderRowItem(MessageModel order) {
        this.order = order;
    }

    public String getTitle() {
        return order.getOrderId();
    }

    public String getDateText() {
        // A missing creation date gives an empty string; otherwise the date is shown in the
        // device's default time zone with the app's date format.
        return order.getCreatedAt() != null ? order.getCreatedAt().format(TimeZone.getDefault(), AppHelper.getDateFormat()) : "";
    }

    public CharSequence getStatusLabel() {
        return order.getStatus().getLabel();
    }

    public String getTotalLabel() {
        return order.getTotal().format();
    }

    public boolean isDisputable() {
        return order.isDisputable();
    }

    public void open() {
        if (order.isDisputable()) {
            // A tap on a row that cannot be disputed does nothing. Otherwise the order's basket is
            // loaded by its local id, and the dispute dialog is built from the context handed to
            // the callback.
            BasketRepository.getInstance().load(order.getLocalId(), context -> new DisputeViewModel(context, order).showDisputeDialog());
        }
    }
}
