/*
 * Holds one store's basket lines and notifies observers through a counter LiveData on each add,
 * remove or update. A basket is built empty when new, or from API JSON, and serialised with
 * toJson; its OrderRequest adds the checkout choices to that JSON. Once the basket is stored,
 * server status comes back through updateFrom. When an order message arrives, setPendingMessage
 * hands the order the same Checkout the OrderRequest owns, so delivery choices made on the order
 * and on the request are one object.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.basket;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.dispatch.DispatchOptions;
import com.fenvaza.mallcomm.features.ordering.core.models.OrderTime;
import com.fenvaza.mallcomm.features.ordering.food.model.basket.BasketLine;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.fenvaza.mallcomm.ordering.status.BasketSnapshot;
import com.fenvaza.mallcomm.ordering.status.MessageModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The food basket of one store: its lines, the order request built from them and, once the
 * ordering API has created an order for it, the order status message.
 */
public class Basket {
    private final OrderingContext context;
    private final List<BasketLine> lines = new ArrayList<>();
    /**
     * Created with this basket during construction; the request reads the basket's lines only when
     * its toJson is called, after construction is complete.
     */
    private final OrderRequest orderRequest = new OrderRequest(this);
    private String id;
    private OrderTime date;
    private boolean editable = true;
    private DispatchOptions dispatch;
    private MessageModel message;
    private BasketSnapshot snapshot;
    /** Counts the changes of the lines, so rows showing totals can follow them. */
    private final MutableLiveData<Integer> changes = new MutableLiveData<>(0);

    public Basket(OrderingContext context) {
        this.context = context;
    }

    /** A basket as the ordering API returns it (stored or restored). */
    public Basket(OrderingContext context, JSONObject json) {
        this.context = context;
        // Status fields (id, date, editable, dispatch) are read first; then the lines, skipping
        // array entries that are not JSON objects.
        readStatus(json);
        JSONArray array = JsonUtils.getArray(json, "lines");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject line = array.optJSONObject(i);
                if (line != null) {
                    lines.add(BasketLine.fromJson(context, line));
                }
            }
        }
    }

    private void readStatus(JSONObject json) {
        id = JsonUtils.getStringOrNull(json, "id");
        date = OrderTime.parse(json, "date");
        // A missing "editable" counts as editable, matching the field's default for a new basket.
        editable = JsonUtils.optBoolean(json, "editable", true);
        JSONObject dispatchJson = JsonUtils.getObjectOrNull(json, "dispatch");
        dispatch = dispatchJson != null ? new DispatchOptions(dispatchJson) : null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With a null id org.json drops the key, so a basket not yet stored is sent without
            // "id".
            json.put("id", id);
            // The centre site id from the ordering context is sent as "local_id".
            json.put("local_id", context.getCentreSiteId());
            JSONArray array = new JSONArray();
            for (BasketLine line : lines) {
                array.put(line.toJson());
            }
            json.put("lines", array);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Emits whenever a line is added, removed or changed. */
    public LiveData<Integer> getChanges() {
        return changes;
    }

    private void changed() {
        Integer count = changes.getValue();
        // postValue can be called from any thread and delivers the new count on the main thread,
        // so observers get a new value after each change.
        changes.postValue(count == null ? 1 : count + 1);
    }

    /** The server id; null until the basket is stored. */
    public String getId() {
        return id;
    }

    public OrderTime getDate() {
        return date;
    }

    public boolean isEditable() {
        return editable;
    }

    /** The dispatch options of the store as the order was placed (from the API), or null. */
    public DispatchOptions getDispatch() {
        return dispatch;
    }

    public OrderRequest getOrderRequest() {
        return orderRequest;
    }

    public List<BasketLine> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public List<BasketItem> getItems() {
        // Fresh wrappers are built on each call; each position is the line's current index, so
        // positions go stale once lines are added or removed.
        List<BasketItem> items = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            items.add(new BasketItem(lines.get(i), i));
        }
        return items;
    }

    /** The number of products in the basket, counting quantities. */
    public int getCount() {
        int count = 0;
        for (BasketLine line : lines) {
            // Example: lines with quantities 2 and 3 give 5.
            count += line.getQuantity();
        }
        return count;
    }

    /** The price of all lines (minor units). */
    public long getSubtotal() {
        long total = 0;
        for (BasketLine line : lines) {
            total += line.getTotalPrice();
        }
        return total;
    }

    /**
     * Adds a copy of the line. A line with the same product and choices as one already in the
     * basket only raises that line's quantity: 1 is returned for a new line, 0 for a merge.
     */
    public int addLine(BasketLine line) {
        for (BasketLine existing : lines) {
            if (existing.isSameChoice(line)) {
                // Example: a matching line of quantity 2 plus an added line of quantity 1 leaves
                // one line of quantity 3; the passed line itself is not stored.
                existing.setQuantity(existing.getQuantity() + line.getQuantity());
                changed();
                return 0;
            }
        }
        // A copy is stored, so later edits to the caller's line do not change the basket.
        lines.add(line.copy());
        changed();
        return 1;
    }

    /** Removes the line with the line's id; returns how many lines went (0 or 1). */
    public int removeLine(BasketLine line) {
        for (int i = 0; i < lines.size(); i++) {
            // Lines are matched by id, not by object, so a copy of a line removes the original.
            if (lines.get(i).getId().equals(line.getId())) {
                lines.remove(i);
                changed();
                return 1;
            }
        }
        return 0;
    }

    /** Puts the line in place of the basket line with its id. */
    public void updateLine(BasketLine line) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getId().equals(line.getId())) {
                // The passed object itself replaces the old one; an id not in the basket changes
                // nothing and posts no change.
                lines.set(i, line);
                changed();
                return;
            }
        }
    }

    public void updateItem(BasketItem item) {
        updateLine(item.getLine());
    }

    /**
     * Takes the status of the stored copy the ordering API sent back (id, date, editable,
     * dispatch); false when that copy is another basket.
     */
    public boolean updateFrom(Basket stored) {
        // Refused only when both ids are set and differ, so a basket without an id takes the
        // stored copy's id. Only the status fields are taken; this basket's lines stay as they
        // are.
        if (stored == null || (id != null && stored.id != null && !id.equals(stored.id))) {
            return false;
        }
        id = stored.id;
        date = stored.date;
        editable = stored.editable;
        dispatch = stored.dispatch;
        return true;
    }

    public void setSnapshot(BasketSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public BasketSnapshot getSnapshot() {
        return snapshot;
    }

    /** The status message of the order made from this basket. */
    public void setOrder(MessageModel message) {
        setPendingMessage(message);
    }

    /** The order made from this basket, or null before the ordering API has created one. */
    public Order getOrder() {
        return message != null ? message.getOrder() : null;
    }

    /** The status message of the order that is waiting for payment. */
    public MessageModel getPendingMessage() {
        return message;
    }

    /** The order as the ordering API now has it (reloaded on an order push), with this basket's checkout choices. */
    public void updateOrder(Order order) {
        // Expects a message already set through setOrder or setPendingMessage; re-attaching gives
        // the reloaded order this basket's checkout choices.
        message.setOrder(order);
        setPendingMessage(message);
    }

    public void setPendingMessage(MessageModel message) {
        this.message = message;
        Order order = message != null ? message.getOrder() : null;
        if (order != null) {
            // Shares the request's Checkout with the order, so a delivery type chosen through the
            // order changes what OrderRequest.toJson sends.
            order.attach(orderRequest.getCheckout());
        }
    }
}
