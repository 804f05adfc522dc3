/*
 * Builds every food ordering request through one helper. request wraps a deferred job that builds
 * the URL from the path and query parts and sends the JSON body with the given method. The job
 * then passes the reply to the supplied parser and returns the raw response. The nested classes
 * only choose the method, path, body and parser. Most of them add the store's localid from the
 * ordering context, and their parsers wrap the reply's result object or array in model objects.
 */
package com.fenvaza.mallcomm.ordering;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.api.parser.ResponseHandler;
import com.fenvaza.mallcomm.api.parser.ResponseParser;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.dispatch.DispatchOptions;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Basket;
import com.fenvaza.mallcomm.features.ordering.core.models.basket.Order;
import com.fenvaza.mallcomm.features.ordering.core.models.checkout.OrderAdditions;
import com.fenvaza.mallcomm.features.ordering.core.models.status.Discount;
import com.fenvaza.mallcomm.ordering.status.MessageModel;
import com.fenvaza.mallcomm.services.ordering.common.details.CheckoutDetails;
import com.fenvaza.mallcomm.services.ordering.food.model.menu.Menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The food ordering API (the FoodOrdering host): the store's menu and dispatch options, storing and
 * restoring its basket, creating and following orders, and discount codes. Every request is made
 * with the signed-in profile and names the store (local) it is for.
 */
public class OrderApi {
    private static <T> ApiRequest<T> request(HttpMethod method, JSONObject body, ResponseParser<T> parser, String path, String... params) {
        // Nothing is sent here. The returned ApiRequest holds a supplier that does the work when
        // the request runs, so the URL is built at run time, not when the request is created.
        return new ApiRequest<>(() -> {
            String url = new AppHelper().buildUrl(AppHelper.ServiceType.FoodOrdering, path, params);
            ApiResponse response = JsonUtils.request(url, method, body, true);
            // The parser is handed to ResponseHandler.parse together with the response, and the
            // raw response is what gets returned.
            ResponseHandler.parse(response, parser);
            return response;
        });
    }

    private static String local(OrderingContext context) {
        // Builds the query part naming the store; for example, a context whose centre site id is
        // 42 gives localid=42.
        return "localid=" + context.getCentreSiteId();
    }

    /**
     * Makes a one-key JSON body such as {"code": value}; if put throws a JSONException, the object
     * comes back without that key.
     */
    private static JSONObject body(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The menu and the dispatch options of a store. */
    public static class MenuLoader {
        public static ApiRequest<Menu> loadMenu(OrderingContext context) {
            // A GET with no body; the reply's result object becomes the Menu.
            return request(HttpMethod.GET, null, response -> new Menu(response.getResultObject()), "food/menu", local(context));
        }

        public static ApiRequest<DispatchOptions> loadDispatchOptions(OrderingContext context) {
            // DispatchOptions is built from the whole response, unlike the menu, which takes only
            // the result object.
            return request(HttpMethod.GET, null, DispatchOptions::new, "food/dispatch_options", local(context));
        }
    }

    /** Keeps the customer's basket on the server, and sends it with the checkout choices. */
    public static class BasketSubmitter {
        /** Sends the order request (lines and checkout choices) of the basket. */
        public static ApiRequest<Basket> submit(OrderingContext context, Basket basket) {
            // Sends the basket's order request rather than its lines, which is what store sends;
            // the reply becomes a new Basket tied to the same context.
            return request(HttpMethod.POST, basket.getOrderRequest().toJson(),
                    response -> new Basket(context, response.getResultObject()), "food/basket/submit", local(context));
        }

        /** Stores the basket lines; the reply is the stored basket. */
        public static ApiRequest<Basket> store(OrderingContext context, Basket basket) {
            // The body is the basket's own JSON, and the caller gets a fresh Basket built from the
            // reply rather than the one it sent.
            return request(HttpMethod.POST, basket.toJson(),
                    response -> new Basket(context, response.getResultObject()), "food/basket/store", local(context));
        }

        /** The basket last stored for this store, if any. */
        public static ApiRequest<Basket> restore(OrderingContext context) {
            return request(HttpMethod.GET, null, response -> {
                JSONObject json = response.getResultObject();
                // A missing or empty result object yields null, so a store with nothing saved
                // restores to no basket rather than an empty one.
                return json != null && json.length() > 0 ? new Basket(context, json) : null;
            }, "food/basket/restore", local(context));
        }
    }

    /** Orders made from baskets, and what they need before payment. */
    public static class BasketLoader {
        public static ApiRequest<MessageModel> createOrder(OrderingContext context, Basket basket) {
            // Passing no previous message means no order_id goes into the body.
            return createOrder(context, basket, null);
        }

        /** Creates the order of a basket; with the status message of an earlier order, that order is placed again. */
        public static ApiRequest<MessageModel> createOrder(OrderingContext context, Basket basket, MessageModel previous) {
            // Starts from the order request JSON; order_id and details are then added to that same
            // object before it is sent.
            JSONObject body = basket.getOrderRequest().toJson();
            try {
                if (previous != null) {
                    // The earlier order's id goes in under order_id, the same key that updateOrder
                    // uses.
                    body.put("order_id", previous.getOrderId());
                }
                if (basket.getSnapshot() != null) {
                    // The snapshot is nested one level down: details holds {"snapshot": ...}, not
                    // the snapshot itself.
                    body.put("details", body("snapshot", basket.getSnapshot().toJson()));
                }
            } catch (JSONException ignored) {
            }
            return request(HttpMethod.POST, body, response -> new MessageModel(context, response.getResultObject()),
                    "food/orders/create", local(context));
        }

        public static ApiRequest<MessageModel> updateOrder(OrderingContext context, Basket basket, Order order) {
            JSONObject body = basket.getOrderRequest().toJson();
            try {
                // Unlike in createOrder, the order id is always sent here, and it comes from the
                // given Order rather than from a status message.
                body.put("order_id", order.getId());
            } catch (JSONException ignored) {
            }
            return request(HttpMethod.POST, body, response -> new MessageModel(context, response.getResultObject()),
                    "food/orders/update", local(context));
        }

        /** The status of the order made from a basket. */
        public static ApiRequest<MessageModel> loadOrderStatus(OrderingContext context, Basket basket) {
            // Looks the order up by basket id, sent as basketid=15 (for example) alongside
            // localid.
            return request(HttpMethod.GET, null, response -> new MessageModel(context, response.getResultObject()),
                    "food/orders/status", local(context), "basketid=" + basket.getId());
        }

        public static ApiRequest<MessageModel> loadOrder(OrderingContext context, String orderId) {
            // Uses the same parser as the other order calls; the order is chosen by the orderid
            // query part.
            return request(HttpMethod.GET, null, response -> new MessageModel(context, response.getResultObject()),
                    "food/orders/get", local(context), "orderid=" + orderId);
        }

        /**
         * The order with this reference (from an order push), read with the ordering context of
         * the store last opened; the value is null when no ordering screen has been used.
         */
        public static ApiRequest<Order> withOrderRef(String orderRef) {
            // Read when the request is built, not when it runs, so a store opened afterwards does
            // not change which context parses the reply.
            final OrderingContext context = BasketRepository.getInstance().getLastContext();
            // No localid is sent. If no ordering context has ever been loaded, the parser returns
            // null instead of an Order.
            return request(HttpMethod.GET, null, response -> context != null ? new Order(context, response.getResultObject()) : null,
                    "food/orders/details", "orderref=" + orderRef);
        }

        /** Reports a problem with a paid order; the reply is the order's new status. */
        public static ApiRequest<MessageModel> disputeOrder(OrderingContext context, String orderId) {
            // The order id travels in the POST body, not in the query.
            return request(HttpMethod.POST, body("order_id", orderId), response -> new MessageModel(context, response.getResultObject()),
                    "food/orders/dispute", local(context));
        }

        /** The customer's orders at every store, newest first. */
        public static ApiRequest<List<MessageModel>> loadOrders(OrderingContext context) {
            // No localid is sent, so the list is not limited to one store; the context only goes
            // into each MessageModel.
            return request(HttpMethod.GET, null, response -> {
                List<MessageModel> orders = new ArrayList<>();
                // A reply without an array gives an empty list rather than null.
                JSONArray array = response.getJsonArray();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        // Entries that are not objects are skipped, so an array of three with one
                        // number in it yields two orders.
                        if (json != null) {
                            orders.add(new MessageModel(context, json));
                        }
                    }
                }
                return orders;
            }, "food/orders/list");
        }

        /** The delivery regions and postcodes of the store. */
        public static ApiRequest<OrderAdditions> loadAdditions(OrderingContext context) {
            // The result object is wrapped in OrderAdditions, with no context attached.
            return request(HttpMethod.GET, null, response -> new OrderAdditions(response.getResultObject()),
                    "food/orders/additions", local(context));
        }

        /** The customer's saved delivery details for a feature (e.g. "foodordering"). */
        public static ApiRequest<CheckoutDetails> loadCheckoutDetails(OrderingContext context, String feature) {
            // Sent with only the feature name and no localid, so the request does not name a
            // store.
            return request(HttpMethod.GET, null, response -> new CheckoutDetails(response.getResultObject()),
                    "checkout/details", "feature=" + feature);
        }

        public static ApiRequest<CheckoutDetails> storeCheckoutDetails(String feature, CheckoutDetails details) {
            // Sends the details' JSON and returns the stored copy built from the reply, not the
            // object that was passed in.
            return request(HttpMethod.POST, details.toJson(), response -> new CheckoutDetails(response.getResultObject()),
                    "checkout/details/store", "feature=" + feature);
        }
    }

    /** Discount codes. */
    public static class DiscountLoader {
        /** Applies a code to the basket's order; the reply is the discount it gives. */
        public static ApiRequest<Discount> apply(OrderingContext context, String code) {
            JSONObject body = body("code", code);
            // Reads the current order of the context's basket, so getBasket must not return null
            // here.
            Order order = context.getBasket().getOrder();
            try {
                // Before the basket has an order, only the code is sent.
                if (order != null) {
                    body.put("order_id", order.getId());
                }
            } catch (JSONException ignored) {
            }
            // The reply's result object becomes the Discount.
            return request(HttpMethod.POST, body, response -> new Discount(response.getResultObject()),
                    "food/discounts/apply", local(context));
        }
    }
}
