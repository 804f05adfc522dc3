package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The backend stand-in's paths for food ordering (the "ordering/" host) and payments (the
 * "payments/" host, and the provider's confirmation of a payment on "provider/").
 * Seed: seed/ordering.json, "ordering_stores": each store (by local id) with its menu, admin fee,
 * delivery cost, dispatch options, delivery regions and discount codes. Baskets are kept per
 * profile and store; an order is priced from the seed menu (never from the prices the app sends):
 * subtotal, admin fee, delivery, discount and total.
 */
class Ordering {
    static void register(Backend backend) throws Exception {
        JSONObject db = backend.db;
        db.put("ordering_baskets", new JSONObject()).put("ordering_orders", new JSONArray())
                .put("ordering_details", new JSONObject()).put("ordering_payments", new JSONObject());

        // the stores are locals of the centre, whose details offer the order action: the content's
        // locals (seed/content.json) list them
        JSONArray locals = db.getJSONArray("locals"), stores = db.getJSONArray("ordering_stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i), local = new JSONObject().put("id", store.getInt("local_id"));
            for (String key : new String[]{"centreid", "name", "code", "location", "info"}) local.put(key, store.get(key));
            locals.put(local);
        }
        backend.route("food/menu", (q, b) -> store(db, q.get("localid")).getJSONObject("menu"));
        backend.route("food/dispatch_options", (q, b) ->
                new JSONObject().put("dispatch_options", store(db, q.get("localid")).getJSONArray("dispatch_options")));
        backend.route("food/orders/additions", (q, b) ->
                new JSONObject().put("regions", store(db, q.get("localid")).getJSONArray("regions")));

        backend.route("food/basket/store", (q, b) -> {
            JSONObject store = store(db, q.get("localid"));
            String key = basketKey(db, q, store);
            JSONObject old = db.getJSONObject("ordering_baskets").optJSONObject(key);
            JSONObject basket = new JSONObject().put("id", old != null ? old.getString("id") : "B" + next(db))
                    .put("local_id", store.getInt("local_id")).put("date", now()).put("editable", true)
                    .put("lines", lines(store, b.optJSONArray("lines")))
                    .put("dispatch", new JSONObject().put("dispatch_options", store.getJSONArray("dispatch_options")));
            db.getJSONObject("ordering_baskets").put(key, basket);
            return basket;
        });
        backend.route("food/basket/restore", (q, b) -> {
            SignIn.profile(db, q); // the session is checked before the store
            String key = basketKey(db, q, store(db, q.get("localid")));
            JSONObject basket = db.getJSONObject("ordering_baskets").optJSONObject(key);
            return basket != null ? basket : new JSONObject();
        });
        // the checkout choices: collection, or delivery to an address in a region the store serves
        backend.route("food/basket/submit", (q, b) -> {
            JSONObject store = store(db, q.get("localid"));
            JSONObject order = orderOfBasket(db, q, b.optString("id"));
            JSONObject checkout = b.optJSONObject("checkout");
            String type = checkout != null ? checkout.optString("delivery_type", "collect") : "collect";
            if (type.equals("delivery")) {
                JSONObject address = checkout.optJSONObject("address");
                if (address == null || !delivers(store, address.optString("postalCode")))
                    throw new Backend.Refusal("invalid_address", "This address is outside our delivery area.");
            }
            order.put("checkout", checkout);
            price(store, order);
            return order.getJSONObject("basket");
        });

        backend.route("food/orders/create", (q, b) -> {
            JSONObject store = store(db, q.get("localid"));
            JSONObject order;
            if (b.has("order_id")) {
                // an order already made is placed: it waits for its payment
                order = order(db, q, b.getString("order_id"));
                if (!order.getString("status").matches("CREATED|EDITING|PAYMENT_PENDING"))
                    throw new Backend.Refusal("order_closed", "This order can no longer be paid.");
                order.put("status", "PAYMENT_PENDING").put("details", b.optJSONObject("details"));
            } else {
                int id = next(db);
                order = new JSONObject().put("id", id).put("local_id", store.getInt("local_id"))
                        .put("profileid", SignIn.profile(db, q).getInt("id")).put("created_at", now())
                        .put("status", "CREATED");
                db.getJSONArray("ordering_orders").put(order);
            }
            order.put("basket", basket(db, q, store, b));
            price(store, order);
            return message(order);
        });
        backend.route("food/orders/update", (q, b) -> {
            JSONObject store = store(db, q.get("localid"));
            JSONObject order = order(db, q, b.optString("order_id"));
            if (!order.getString("status").matches("CREATED|EDITING"))
                throw new Backend.Refusal("order_closed", "This order can no longer be changed.");
            order.put("basket", basket(db, q, store, b)).put("status", "EDITING");
            price(store, order);
            return message(order);
        });
        backend.route("food/orders/status", (q, b) -> message(orderOfBasket(db, q, q.get("basketid"))));
        backend.route("food/orders/get", (q, b) -> message(order(db, q, q.get("orderid"))));
        // an order by its payment reference (an order push's "order_ref"), as the order reads itself
        backend.route("food/orders/details", (q, b) -> {
            String ref = String.valueOf(q.get("orderref"));
            if (!ref.startsWith("PF-")) throw new Backend.Refusal("not_found", "Not found");
            return message(order(db, q, ref.substring(3))).getJSONObject("order");
        });
        backend.route("food/orders/list", (q, b) -> {
            int profile = SignIn.profile(db, q).getInt("id");
            JSONArray all = db.getJSONArray("ordering_orders"), mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--)
                if (all.getJSONObject(i).getInt("profileid") == profile) mine.put(message(all.getJSONObject(i)));
            return mine;
        });
        backend.route("food/orders/dispute", (q, b) -> {
            JSONObject order = order(db, q, b.optString("order_id"));
            if (!order.getString("status").matches("PAYMENT_COMPLETE|SENT|RECEIVED|PREPARING|COLLECTION_READY|DISPATCHED|DESPATCHED|COMPLETE"))
                throw new Backend.Refusal("not_disputable", "This order can't be disputed.");
            order.put("status", "USER_DISPUTED").put("dispute", b.optString("reason"));
            return message(order);
        });
        backend.route("food/discounts/apply", (q, b) -> {
            JSONObject store = store(db, q.get("localid"));
            JSONObject order = order(db, q, b.optString("order_id"));
            JSONObject code = null;
            JSONArray codes = store.getJSONArray("discounts");
            for (int i = 0; i < codes.length(); i++)
                if (codes.getJSONObject(i).getString("code").equalsIgnoreCase(b.optString("code"))) code = codes.getJSONObject(i);
            long subtotal = order.getLong("subtotal");
            if (code == null || subtotal < code.optLong("minimum"))
                throw new Backend.Refusal("invalid_code", "This discount code is not valid.");
            long amount = code.has("percent") ? subtotal * code.getLong("percent") / 100 : code.getLong("amount");
            order.put("discount", new JSONObject().put("code", code.getString("code"))
                    .put("description", code.getString("description")).put("amount", Math.min(amount, subtotal)));
            price(store, order);
            return order.getJSONObject("discount");
        });

        backend.route("checkout/details", (q, b) -> {
            JSONObject details = db.getJSONObject("ordering_details")
                    .optJSONObject(SignIn.profile(db, q).getInt("id") + ":" + q.get("feature"));
            return details != null ? details : new JSONObject();
        });
        backend.route("checkout/details/store", (q, b) -> {
            db.getJSONObject("ordering_details").put(SignIn.profile(db, q).getInt("id") + ":" + q.get("feature"), b);
            return b;
        });

        // the payments host: a payment of an order waiting for one, then the provider's word on it
        backend.route("payments/create", (q, b) -> {
            JSONObject order = null;
            JSONArray all = db.getJSONArray("ordering_orders");
            for (int i = 0; i < all.length(); i++)
                if (("PF-" + all.getJSONObject(i).getInt("id")).equals(b.optString("reference"))) order = all.getJSONObject(i);
            if (order == null || order.getInt("profileid") != SignIn.profile(db, q).getInt("id")
                    || !order.getString("status").equals("PAYMENT_PENDING"))
                throw new Backend.Refusal("payment_refused", "This order can't be paid now.");
            String secret = "pi_" + next(db) + "_secret";
            db.getJSONObject("ordering_payments").put(secret, new JSONObject().put("order", order.getInt("id"))
                    .put("amount", order.getLong("total")).put("method", b.optString("payment_method")));
            return new JSONObject().put("client_secret", secret).put("reference", b.getString("reference"));
        });
        backend.route("payments/confirm", (q, b) -> {
            JSONObject payment = db.getJSONObject("ordering_payments").optJSONObject(b.optString("client_secret"));
            if (payment == null) throw new Backend.Refusal("not_found", "No such payment");
            JSONObject order = Backend.find(db.getJSONArray("ordering_orders"), "id", payment.getInt("order"));
            order.put("status", "PAYMENT_COMPLETE").put("paid", payment.getLong("amount"));
            return payment.put("paid", true);
        });
    }

    static JSONObject store(JSONObject db, String localId) throws Exception {
        return Backend.find(db.getJSONArray("ordering_stores"), "local_id", localId);
    }

    static int next(JSONObject db) throws Exception {
        int id = db.optInt("ordering_next", 1000) + 1;
        db.put("ordering_next", id);
        return id;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The signed-in profile's order with this id. */
    static JSONObject order(JSONObject db, Map<String, String> q, String id) throws Exception {
        JSONObject order = Backend.find(db.getJSONArray("ordering_orders"), "id", id);
        if (order.getInt("profileid") != SignIn.profile(db, q).getInt("id")) throw new Backend.Refusal("not_found", "Not found");
        return order;
    }

    static JSONObject orderOfBasket(JSONObject db, Map<String, String> q, String basketId) throws Exception {
        int profile = SignIn.profile(db, q).getInt("id");
        JSONArray all = db.getJSONArray("ordering_orders");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject order = all.getJSONObject(i);
            if (order.getInt("profileid") == profile && order.getJSONObject("basket").getString("id").equals(basketId)) return order;
        }
        throw new Backend.Refusal("not_found", "No order for this basket");
    }

    /** The key of the signed-in profile's basket at the store in "ordering_baskets". */
    static String basketKey(JSONObject db, Map<String, String> q, JSONObject store) throws Exception {
        return SignIn.profile(db, q).getInt("id") + ":" + store.getInt("local_id");
    }

    /** The profile's stored basket with the lines sent, as the order keeps it. */
    static JSONObject basket(JSONObject db, Map<String, String> q, JSONObject store, JSONObject sent) throws Exception {
        String key = basketKey(db, q, store);
        JSONObject stored = db.getJSONObject("ordering_baskets").optJSONObject(key);
        if (stored == null || !stored.getString("id").equals(sent.optString("id")))
            throw new Backend.Refusal("invalid_basket", "The basket was not stored.");
        JSONArray lines = lines(store, sent.optJSONArray("lines"));
        if (lines.length() == 0) throw new Backend.Refusal("empty_basket", "Please add some items to your basket.");
        stored.put("lines", lines);
        return new JSONObject(stored.toString());
    }

    /** The lines with the menu's own products, each line's choices checked against its product. */
    static JSONArray lines(JSONObject store, JSONArray sent) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject line = sent.getJSONObject(i);
            JSONObject product = product(store, line.getJSONObject("product").optInt("id"));
            unitPrice(product, line);
            out.put(new JSONObject().put("id", line.optString("id")).put("product", product)
                    .put("quantity", Math.max(1, line.optInt("quantity", 1)))
                    .put("options", line.optJSONArray("options")).put("addons", line.optJSONArray("addons")));
        }
        return out;
    }

    static JSONObject product(JSONObject store, int id) throws Exception {
        JSONArray groups = store.getJSONObject("menu").getJSONArray("groups");
        for (int g = 0; g < groups.length(); g++) {
            JSONArray products = groups.getJSONObject(g).getJSONArray("products");
            for (int p = 0; p < products.length(); p++)
                if (products.getJSONObject(p).getInt("id") == id) return products.getJSONObject(p);
        }
        throw new Backend.Refusal("invalid_basket", "A product in your basket is no longer on the menu.");
    }

    /** One option of each option group and any add-ons of the product, priced from the menu. */
    static long unitPrice(JSONObject product, JSONObject line) throws Exception {
        long price = product.getJSONObject("price").getLong("value");
        JSONArray chosen = line.optJSONArray("options"), addons = line.optJSONArray("addons");
        int known = 0;
        JSONArray groups = product.getJSONArray("option_groups");
        for (int g = 0; g < groups.length(); g++) {
            int inGroup = 0;
            JSONArray options = groups.getJSONObject(g).getJSONArray("options");
            for (int o = 0; o < options.length(); o++)
                if (Backend.contains(chosen, options.getJSONObject(o).getInt("id"))) {
                    inGroup++;
                    price += options.getJSONObject(o).optLong("price");
                }
            if (inGroup != 1) throw new Backend.Refusal("invalid_basket", "Please choose one " + groups.getJSONObject(g).getString("name"));
            known++;
        }
        JSONArray sections = product.getJSONArray("sections");
        for (int s = 0; s < sections.length(); s++) {
            JSONArray items = sections.getJSONObject(s).getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
                if (Backend.contains(addons, items.getJSONObject(i).getInt("id"))) {
                    known++;
                    price += items.getJSONObject(i).optLong("price");
                }
        }
        if (known != (chosen != null ? chosen.length() : 0) + (addons != null ? addons.length() : 0))
            throw new Backend.Refusal("invalid_basket", "A choice in your basket is no longer on the menu.");
        return price;
    }

    static boolean delivers(JSONObject store, String postcode) throws Exception {
        JSONArray regions = store.getJSONArray("regions");
        for (int r = 0; r < regions.length(); r++) {
            JSONArray codes = regions.getJSONObject(r).getJSONArray("postcodes");
            for (int c = 0; c < codes.length(); c++)
                if (codes.getJSONObject(c).getString("code").equals(postcode)) return true;
        }
        return false;
    }

    /** The order's amounts from its lines and the store's fees: delivery is free from the store's threshold. */
    static void price(JSONObject store, JSONObject order) throws Exception {
        long subtotal = 0;
        JSONArray lines = order.getJSONObject("basket").getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            subtotal += unitPrice(line.getJSONObject("product"), line) * line.getInt("quantity");
        }
        JSONObject delivery = store.getJSONObject("delivery");
        long deliveryCost = subtotal >= delivery.getLong("free_from") ? 0 : delivery.getLong("cost");
        JSONObject discount = order.optJSONObject("discount");
        JSONObject checkout = order.optJSONObject("checkout");
        boolean delivered = checkout != null && checkout.optString("delivery_type").equals("delivery");
        long total = subtotal + store.getLong("admin_fee") + (delivered ? deliveryCost : 0)
                - (discount != null ? discount.getLong("amount") : 0);
        order.put("subtotal", subtotal).put("delivery_cost", deliveryCost).put("admin_fee", store.getLong("admin_fee"))
                .put("total", Math.max(0, total));
        JSONArray dispatch = new JSONArray(store.getJSONArray("dispatch_options").toString());
        for (int i = 0; i < dispatch.length(); i++)
            dispatch.getJSONObject(i).put("selected", dispatch.getJSONObject(i).getString("type").equals(delivered ? "delivery" : "collection"));
        order.getJSONObject("basket").put("dispatch", new JSONObject().put("dispatch_options", dispatch));
    }

    /** An order as the app reads it: its status message, with the order inside. */
    static JSONObject message(JSONObject order) throws Exception {
        int id = order.getInt("id");
        String status = order.getString("status");
        return new JSONObject().put("id", "msg-" + id).put("order_id", String.valueOf(id)).put("reference", "PF-" + id)
                .put("body", status.equals("PAYMENT_COMPLETE") ? "Thank you! Your order has been sent to the kitchen." : "")
                .put("local_id", order.getInt("local_id")).put("created_at", order.getString("created_at"))
                .put("status", status).put("total", order.getLong("total")).put("amount", order.optLong("paid", order.getLong("total")))
                .put("details", order.optJSONObject("details"))
                .put("order", new JSONObject().put("id", id).put("basket_id", order.getJSONObject("basket").getString("id"))
                        .put("subtotal", order.getLong("subtotal")).put("delivery_cost", order.getLong("delivery_cost"))
                        .put("admin_fee", order.getLong("admin_fee")).put("discount", order.optJSONObject("discount"))
                        .put("basket", order.getJSONObject("basket")));
    }
}
