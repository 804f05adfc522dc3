/*
 * Holds one status report for an order, read once from a JSON object into immutable fields. The
 * order id defaults to an empty string, the status comes from OrderStatus.fromString, and the
 * total is set only when the JSON has a "total" key.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.status;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.ordering.status.OrderStatus;

import org.json.JSONObject;

/**
 * EventBus event: the ordering API reported a new status (and total) for an order.
 */
public class StatusUpdate {
    private final String orderId;
    private final OrderStatus status;
    private final Long total;

    public StatusUpdate(JSONObject json) {
        orderId = JsonUtils.getString(json, "order_id", "");
        status = OrderStatus.fromString(JsonUtils.getStringOrNull(json, "status"));
        // Null only when the JSON is null or has no "total" key. A present but non-numeric total
        // reads as 0 through optLong.
        total = json != null && json.has("total") ? json.optLong("total") : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    /** The new total (minor units), or null when it did not change. */
    public Long getTotal() {
        return total;
    }
}
