/*
 * Holds a delivery address filled in one of three ways: from saved checkout details (plus the only
 * region when there is one), from API JSON, or field by field as the shipping form reports changes
 * through ShippingFormListener. toJson writes both the split street parts and a combined "line1",
 * while hasFields and getSummary work on the combined line. copyFrom moves the fields of an edited
 * copy back into this instance, so holders of this object see the confirmed values.
 */
package com.fenvaza.mallcomm.features.ordering.core.models.checkout;

import android.text.TextUtils;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.common.form.ShippingFormListener;
import com.fenvaza.mallcomm.services.ordering.common.details.CheckoutDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The address an order is delivered to, as the customer fills it in the delivery address dialog.
 * Field names checked by hasFields are the API's: name, line1 (street and number), line2 (extra),
 * city, postalCode, region, country and phoneNumber.
 */
public class DeliveryAddress implements ShippingFormListener {
    private String name;
    private String street;
    private String streetNumber;
    private String extra;
    private String city;
    private String postcode;
    private String regionCode;
    private String countryCode;
    private String phone;

    public DeliveryAddress() {
    }

    /**
     * Starts from the customer's saved checkout details; with one delivery region only, that
     * region is chosen.
     */
    public DeliveryAddress(CheckoutDetails details, OrderAdditions additions) {
        if (details != null) {
            // Fields are filled by the details object's copyTo; with null details the address
            // starts blank.
            details.copyTo(this);
        }
        // With zero or several regions the region is left as the details set it, for the customer
        // to pick.
        if (additions != null && additions.getRegions().size() == 1) {
            DeliveryRegion region = additions.getRegions().get(0);
            setRegion(region.getCode(), region.getName());
        }
    }

    public DeliveryAddress(JSONObject json) {
        // Reads the split street parts and "line2" but not "line1", which toJson derives from the
        // street parts.
        name = JsonUtils.getStringOrNull(json, "name");
        street = JsonUtils.getStringOrNull(json, "street");
        streetNumber = JsonUtils.getStringOrNull(json, "street_number");
        extra = JsonUtils.getStringOrNull(json, "line2");
        city = JsonUtils.getStringOrNull(json, "city");
        postcode = JsonUtils.getStringOrNull(json, "postalCode");
        regionCode = JsonUtils.getStringOrNull(json, "region");
        countryCode = JsonUtils.getStringOrNull(json, "country");
        phone = JsonUtils.getStringOrNull(json, "phoneNumber");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops keys whose value is null, so unset fields are absent rather than
            // null.
            json.put("name", name);
            json.put("line1", getLine1());
            json.put("street", street);
            json.put("street_number", streetNumber);
            json.put("line2", extra);
            json.put("city", city);
            json.put("postalCode", postcode);
            json.put("region", regionCode);
            json.put("country", countryCode);
            json.put("phoneNumber", phone);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private String getLine1() {
        // No street means no line1, even when a street number is set.
        if (TextUtils.isEmpty(street)) {
            return null;
        }
        // Example: street "S" and number "5" give "S 5"; with no number the result is "S".
        return TextUtils.isEmpty(streetNumber) ? street : street + " " + streetNumber;
    }

    private String getField(String field) {
        // Keys are the API's field names; an unknown name gives null, so hasFields treats it as
        // missing.
        switch (field) {
            case "name": return name;
            case "line1": return getLine1();
            case "line2": return extra;
            case "city": return city;
            case "postalCode": return postcode;
            case "region": return regionCode;
            case "country": return countryCode;
            case "phoneNumber": return phone;
            default: return null;
        }
    }

    /** True when every named field has a value. */
    public boolean hasFields(Set<String> fields) {
        // An empty set returns true; for example, {"name", "line1"} with a street number but no
        // street returns false.
        for (String field : fields) {
            if (TextUtils.isEmpty(getField(field))) {
                return false;
            }
        }
        return true;
    }

    /** One line per part: name, street, postcode and city, phone. */
    public CharSequence getSummary() {
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(name)) lines.add(name);
        // Example: line1 "S 5" and extra "E" give "S 5, E"; extra is not shown at all without a
        // street.
        if (!TextUtils.isEmpty(getLine1())) lines.add(TextUtils.isEmpty(extra) ? getLine1() : getLine1() + ", " + extra);
        // nonEmpty drops blank parts, so a postcode without a city gives just the postcode with no
        // stray space; when both are empty there is no town line.
        String town = TextUtils.join(" ", nonEmpty(postcode, city));
        if (!town.isEmpty()) lines.add(town);
        if (!TextUtils.isEmpty(phone)) lines.add(phone);
        // Blank parts are skipped entirely, so an address with no fields gives an empty string.
        return TextUtils.join("\n", lines);
    }

    private static List<String> nonEmpty(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) list.add(value);
        }
        return list;
    }

    /** Only the code is kept; the name is what the form shows. */
    public void setRegion(String code, String name) {
        this.regionCode = code;
    }

    public String getRegionCode() {
        return regionCode;
    }

    /** A postcode picked from the region's list: the name the form shows is kept as the postcode. */
    public void setPostcode(String code, String name) {
        this.postcode = name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return countryCode;
    }

    public String getExtra() {
        return extra;
    }

    /** Copies every field of another address (the one the dialog edited) into this one. */
    public void copyFrom(DeliveryAddress other) {
        // other must not be null; all nine fields are overwritten, nulls included.
        name = other.name;
        street = other.street;
        streetNumber = other.streetNumber;
        extra = other.extra;
        city = other.city;
        postcode = other.postcode;
        regionCode = other.regionCode;
        countryCode = other.countryCode;
        phone = other.phone;
    }

    @Override
    public void onNameChanged(String name) {
        this.name = name;
    }

    @Override
    public void onStreetChanged(String street) {
        this.street = street;
    }

    @Override
    public void onStreetNumberChanged(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    @Override
    public void onPostcodeChanged(String postcode) {
        this.postcode = postcode;
    }

    @Override
    public void onPhoneChanged(String phone) {
        this.phone = phone;
    }
}
