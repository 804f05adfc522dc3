/*
 * Models an order's status message from the ordering API, parsed from JSON against a store's
 * ordering context. Ids and text are fixed once parsed. Status, total and the attached order can
 * change later through applyUpdate and setOrder. The money getters format raw minor-unit amounts
 * through that same context, and the status predicates group the OrderStatus values into active,
 * editable and disputable sets.
 */
package com.fenvaza.mallcomm.ordering.status;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.features.ordering.core.models.OrderTime;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.features.ordering.core.models.status.StatusUpdate;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.stream.Money;

import org.json.JSONObject;

/**
 * The ordering API's status message of an order: its ids, status, text, amounts and the order
 * itself, plus the details kept with it (the basket snapshot taken when it was sent).
 */
public class MessageModel {
    /** What the app stored with the order when sending it. */
    public static class Details {
        /**
         * Null when the details carry no "snapshot" object.
         */
        private final BasketSnapshot snapshot;

        Details(JSONObject json) {
            JSONObject snapshotJson = JsonUtils.getObjectOrNull(json, "snapshot");
            snapshot = snapshotJson != null ? new BasketSnapshot(snapshotJson) : null;
        }

        public BasketSnapshot getSnapshot() {
            return snapshot;
        }
    }

    /**
     * This is needed beyond parsing, because getTotal and getAmount format through it.
     */
    private final OrderingContext context;
    private final String id;
    private final String orderId;
    private final String reference;
    private final String body;
    private final int localId;
    private final OrderTime createdAt;
    private final Details details;
    /**
     * This field and the two after it are not final because setOrder and applyUpdate replace them.
     */
    private Order order;
    private OrderStatus status;
    private long total;
    /**
     * Final, so status updates never change it, although they can change the total.
     */
    private final long amount;

    public MessageModel(OrderingContext context, JSONObject json) {
        this.context = context;
        // Missing string keys become "", not null.
        id = JsonUtils.getString(json, "id", "");
        orderId = JsonUtils.getString(json, "order_id", "");
        reference = JsonUtils.getString(json, "reference", "");
        body = JsonUtils.getString(json, "body", "");
        // When "local_id" is missing, the store falls back to the context's centre site id, or to
        // 0 when there is no context.
        localId = JsonUtils.getInt(json, "local_id", context != null ? context.getCentreSiteId() : 0);
        createdAt = OrderTime.parse(json, "created_at");
        status = OrderStatus.fromString(JsonUtils.getStringOrNull(json, "status"));
        total = json != null ? json.optLong("total", 0L) : 0L;
        // "amount" falls back to the parsed total. For example, with no amount and total 1200,
        // amount is 1200; an update to total 1000 then changes getTotal but leaves getAmount at
        // 1200.
        amount = json != null ? json.optLong("amount", total) : 0L;
        details = new Details(JsonUtils.getObjectOrNull(json, "details"));
        JSONObject orderJson = JsonUtils.getObjectOrNull(json, "order");
        // An order object is built only when a context is present, because Order needs one;
        // otherwise it stays null until setOrder.
        order = orderJson != null && context != null ? new Order(context, orderJson) : null;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The payment reference of the order. */
    public String getReference() {
        return reference;
    }

    public String getBody() {
        return body;
    }

    /** The store the order was placed with. */
    public int getLocalId() {
        return localId;
    }

    public OrderTime getCreatedAt() {
        return createdAt;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public Details getDetails() {
        return details;
    }

    public Order getOrder() {
        return order;
    }

    /** The order as the ordering API now has it (reloaded on an order push). */
    public void setOrder(Order order) {
        this.order = order;
    }

    public Money getTotal() {
        return context.formatPrice(total);
    }

    /** What was paid (or is to be paid). */
    public Money getAmount() {
        return context.formatPrice(amount);
    }

    /** Still running: neither closed, abandoned nor complete. */
    public boolean isActive() {
        // NULL counts as not active, just like the closed and finished states.
        switch (status) {
            case NULL:
            case CLOSED:
            case ABANDONED:
            case COMPLETE:
                return false;
            default:
                return true;
        }
    }

    /** Not yet sent for payment, so its basket may still change. */
    public boolean isEditable() {
        return status == OrderStatus.CREATED || status == OrderStatus.EDITING;
    }

    /** Paid for and not disputed yet. */
    public boolean isDisputable() {
        // COMPLETE is both disputable and inactive; statuses not listed here, including CREATED
        // and EDITING, cannot be disputed.
        switch (status) {
            case PAYMENT_COMPLETE:
            case SENT:
            case RECEIVED:
            case PREPARING:
            case COLLECTION_READY:
            case DISPATCHED:
            case DESPATCHED:
            case COMPLETE:
                return true;
            default:
                return false;
        }
    }

    /**
     * An update leaves a field alone when it carries no value for it: a NULL status keeps the
     * current status and a null total keeps the current total.
     */
    public void applyUpdate(StatusUpdate update) {
        if (update.getStatus() != OrderStatus.NULL) {
            status = update.getStatus();
        }
        if (update.getTotal() != null) {
            total = update.getTotal();
        }
    }
}
