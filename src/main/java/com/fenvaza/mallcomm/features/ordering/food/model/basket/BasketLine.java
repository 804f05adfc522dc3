/*
 * Keeps one basket line: a product, one chosen option per option group, a set of ticked add-ons
 * and a quantity of at least 1. A line can be rebuilt from the ordering API's JSON with fromJson
 * and written back with toJson. Either way, options and add-ons are stored as ids and resolved
 * against the product's own groups and sections. Every mutator bumps the changes counter so price
 * rows can refresh. Lines that match on product, option ids and add-on ids in the same order count
 * as the same choice and can merge. equals and hashCode also include the quantity.
 */
package com.fenvaza.mallcomm.features.ordering.food.model.basket;

import android.text.TextUtils;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.services.ordering.types.product.Product;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOption;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductOptionGroup;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSection;
import com.fenvaza.mallcomm.api.services.ordering.types.product.ProductSectionItem;
import com.fenvaza.mallcomm.ordering.OrderingContext;
import com.mallcommapp.klepierre.R;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * One product as the customer puts it in the basket: the option chosen in each option group, the
 * add-ons ticked and the quantity.
 */
public class BasketLine {
    private final OrderingContext context;
    /**
     * A random UUID for new lines and copies. Lines read by fromJson keep the stored id.
     */
    private final String id;
    private final Product product;
    private int quantity = 1;
    /** Option group id to the option chosen in it. */
    private final Map<Integer, ProductOption> options = new LinkedHashMap<>();
    /**
     * Insertion-ordered, so add-on ids and names keep the order they were ticked in. Adding an
     * item already present changes nothing.
     */
    private final Set<ProductSectionItem> addons = new LinkedHashSet<>();
    /** Counts the changes of quantity and choices, so the rows showing the price can follow them. */
    private final MutableLiveData<Integer> changes = new MutableLiveData<>(0);

    public BasketLine(OrderingContext context, Product product) {
        this(context, UUID.randomUUID().toString(), product);
    }

    private BasketLine(OrderingContext context, String id, Product product) {
        this.context = context;
        this.id = id;
        this.product = product;
    }

    /** A line as the ordering API stores it: its product, the option and add-on ids, the quantity. */
    public static BasketLine fromJson(OrderingContext context, JSONObject json) {
        BasketLine line = new BasketLine(context, JsonUtils.getString(json, "id", UUID.randomUUID().toString()),
                new Product(JsonUtils.getObjectOrNull(json, "product")));
        // Clamps to at least 1, so a stored quantity of 0 or -2 becomes 1. A missing quantity
        // gives 1.
        line.quantity = Math.max(1, JsonUtils.getInt(json, "quantity", 1));
        JSONArray optionIds = JsonUtils.getArray(json, "options");
        JSONArray addonIds = JsonUtils.getArray(json, "addons");
        // Resolves ids by walking the product's groups, so ids the product does not have are
        // dropped. Options end up in the product's order, not the JSON's. If two options of one
        // group are both listed, the later one in the group wins because put replaces.
        for (ProductOptionGroup group : line.product.getOptionGroups().getItems()) {
            for (ProductOption option : group.getOptions().getItems()) {
                if (contains(optionIds, option.getId())) {
                    line.options.put(group.getId(), option);
                }
            }
        }
        // Add-ons are matched the same way, across every item of every section, in product order.
        for (ProductSection section : line.product.getSections().getItems()) {
            for (ProductSectionItem item : section.getItems()) {
                if (contains(addonIds, item.getId())) {
                    line.addons.add(item);
                }
            }
        }
        return line;
    }

    /**
     * A linear scan. A null array contains nothing. An entry that is not a number reads as -1, so
     * it would match an id of -1.
     */
    private static boolean contains(JSONArray array, int id) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optInt(i, -1) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the shape fromJson reads: the id, the product's own JSON, the quantity and the option
     * and add-on id arrays. A JSONException is swallowed, leaving whatever was put before it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("product", product.toJson());
            json.put("quantity", quantity);
            json.put("options", new JSONArray(optionIds()));
            json.put("addons", new JSONArray(addonIds()));
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** A new line with the same product and choices and its own id, as the basket keeps it. */
    public BasketLine copy() {
        // The public constructor draws a fresh UUID, so the copy never shares the original's id.
        // Its change counter starts again at 0. The option and add-on objects themselves are
        // shared, not duplicated.
        BasketLine line = new BasketLine(context, product);
        line.quantity = quantity;
        line.options.putAll(options);
        line.addons.addAll(addons);
        return line;
    }

    public String getId() {
        return id;
    }

    /** Emits whenever the quantity or a choice changes. */
    public LiveData<Integer> getChanges() {
        return changes;
    }

    /**
     * Reads the current count and posts count + 1, so the call works off the main thread. Because
     * postValue updates the value later, observers may see one emission for several quick changes.
     */
    private void changed() {
        Integer count = changes.getValue();
        changes.postValue(count == null ? 1 : count + 1);
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        // Clamps to at least 1 (0 becomes 1) and signals a change even when the value is
        // unchanged.
        this.quantity = Math.max(1, quantity);
        changed();
    }

    public void selectOption(ProductOptionGroup group, ProductOption option) {
        options.put(group.getId(), option);
        changed();
    }

    public boolean isSelected(ProductOption option) {
        // Checks the chosen options of every group, not just the option's own group.
        return options.containsValue(option);
    }

    public void setAddon(ProductSectionItem item, boolean selected) {
        if (selected) {
            addons.add(item);
        } else {
            addons.remove(item);
        }
        // Signals a change even when the add-on was already in, or already out of, the set.
        changed();
    }

    public boolean isSelected(ProductSectionItem item) {
        return addons.contains(item);
    }

    /** Valid once every option group of the product has an option chosen. */
    public boolean isValid() {
        return getMissingGroup() == null;
    }

    private ProductOptionGroup getMissingGroup() {
        // Walks groups in product order and returns the first group with options but no choice. A
        // group with no options never blocks the line.
        for (ProductOptionGroup group : product.getOptionGroups().getItems()) {
            if (!options.containsKey(group.getId()) && !group.getOptions().getItems().isEmpty()) {
                return group;
            }
        }
        return null;
    }

    /** Names the first option group with nothing chosen, or null for a valid line. */
    public String getErrorMessage() {
        ProductOptionGroup missing = getMissingGroup();
        // Fills the "{{option}}" placeholder of the string resource with the missing group's name.
        return missing == null ? null
                : MallcommApplication.getStringResource(R.string.ordering_basket_please_choose).replace("{{option}}", missing.getName());
    }

    /** The price of one: the product with its chosen options and add-ons (minor units). */
    public long getUnitPrice() {
        // Starts from the product price, then adds every chosen option and ticked add-on. For
        // example, 500 plus an option of 50 and add-ons of 100 and 25 gives 675.
        long price = product.getPrice().getValue();
        for (ProductOption option : options.values()) {
            price += option.getPrice();
        }
        for (ProductSectionItem item : addons) {
            price += item.getPrice();
        }
        return price;
    }

    public long getTotalPrice() {
        // Unit price times quantity. With a unit price of 675 and quantity 3, the total is 2025.
        return getUnitPrice() * quantity;
    }

    /** The chosen options and add-ons, comma separated. */
    public String getDescription() {
        // Option names come first in their stored order, then add-on names. With nothing chosen
        // the result is an empty string.
        List<String> names = new ArrayList<>();
        for (ProductOption option : options.values()) {
            names.add(option.getName());
        }
        for (ProductSectionItem item : addons) {
            names.add(item.getName());
        }
        return TextUtils.join(", ", names);
    }

    /** Same product with the same choices, whatever the quantity: such lines merge in a basket. */
    public boolean isSameChoice(BasketLine other) {
        // Ignores the quantity and the line id. The id lists are compared in order, so the same
        // options stored in a different order do not count as the same choice.
        return other != null && product.getId() == other.product.getId()
                && optionIds().equals(other.optionIds()) && addonIds().equals(other.addonIds());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BasketLine)) return false;
        BasketLine other = (BasketLine) o;
        // Also requires equal quantities, but never compares the line id, so two lines with
        // different ids can be equal.
        return quantity == other.quantity && isSameChoice(other);
    }

    private List<Integer> optionIds() {
        List<Integer> ids = new ArrayList<>();
        for (ProductOption option : options.values()) ids.add(option.getId());
        return ids;
    }

    private List<Integer> addonIds() {
        List<Integer> ids = new ArrayList<>();
        for (ProductSectionItem item : addons) ids.add(item.getId());
        return ids;
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals compares (product id, quantity and both ordered id
        // lists), so equal lines hash alike.
        return Objects.hash(product.getId(), quantity, optionIds(), addonIds());
    }
}
