/*
 * Parses an accepted discount: its code, its description and the amount Order subtracts from the
 * total, with code and description defaulting to "" and the amount to 0. Two discounts are equal
 * when code, description and amount all match, and hashCode is built from the same fields.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.status;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import org.json.JSONObject;

/**
 * A discount code the ordering API accepted for an order, with the amount it takes off (minor
 * units).
 */
public class Discount {
    private final String code;
    private final String description;
    private final long amount;

    public Discount(JSONObject json) {
        code = JsonUtils.getString(json, "code", "");
        description = JsonUtils.getString(json, "description", "");
        amount = json != null ? json.optLong("amount", 0L) : 0L;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public long getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Discount)) return false;
        Discount other = (Discount) o;
        // The amount is compared first, so discounts with different amounts differ without
        // comparing strings.
        return amount == other.amount && code.equals(other.code) && description.equals(other.description);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal discounts hash alike.
        return (code.hashCode() * 31 + description.hashCode()) * 31 + Long.hashCode(amount);
    }
}
