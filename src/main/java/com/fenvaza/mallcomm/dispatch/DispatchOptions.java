/*
 * Wraps the "dispatch_options" array from an API result or an order's JSON into a lookup from
 * DispatchType to DispatchOption. Both constructors hand the array to DispatchMap, which builds
 * one DispatchOption per element and keys it by type. Callers then ask the map whether given types
 * are active or which type is selected. DispatchType also supplies a localized closed notice for
 * delivery and collection.
 */
package com.fenvaza.mallcomm.dispatch;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.data.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchOptions {
    private final DispatchMap options;

    public DispatchOptions(ApiResponse<DispatchOptions> response) {
        // If the array is null, DispatchMap stays empty rather than failing.
        options = new DispatchMap(JsonUtils.getArray(response.getResultObject(), "dispatch_options"));
    }

    /** The dispatch options an order's basket carries (same "dispatch_options" array). */
    public DispatchOptions(JSONObject json) {
        options = new DispatchMap(JsonUtils.getArray(json, "dispatch_options"));
    }

    public DispatchMap getOptions() {
        return options;
    }

    public static class DispatchOption {
        public final DispatchType type;
        public final boolean active;
        /** Whether this is the type chosen for an order. */
        public final boolean selected;

        DispatchOption(JSONObject json) {
            // The "type" string must equal a constant name exactly, such as "fast_food". Any other
            // string makes valueOf throw IllegalArgumentException, which aborts building the whole
            // map.
            type = DispatchType.valueOf(JsonUtils.getString(json, "type"));
            active = JsonUtils.getBoolean(json, "active");
            selected = JsonUtils.getBoolean(json, "selected");
        }
    }

    public static class DispatchMap {
        /**
         * Keyed by type, so a later array entry with the same type replaces the earlier one. Types
         * absent from the array have no entry.
         */
        public final Map<DispatchType, DispatchOption> optionsByType = new HashMap<>();

        DispatchMap(JSONArray json) {
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    DispatchOption option = new DispatchOption(JsonUtils.getObject(json, i));
                    optionsByType.put(option.type, option);
                }
            }
        }

        /** Returns true if any of the specified dispatch types are active, and false otherwise. */
        public boolean isAnyActive(DispatchType... types) {
            // A null varargs array or a call with no arguments gives false. For example,
            // isAnyActive(delivery, collection) is true when either type has an entry with active
            // set.
            if (types != null) {
                for (DispatchType type : types) {
                    DispatchOption option = optionsByType.get(type);
                    if (option != null && option.active) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The type chosen for an order, or null when none is marked selected. */
        public DispatchType getSelected() {
            // HashMap iteration order is unspecified, so if several options are marked selected,
            // which one is returned is not defined.
            for (DispatchOption option : optionsByType.values()) {
                if (option.selected) {
                    return option.type;
                }
            }
            return null;
        }

        /** Returns true if the specified dispatch type is active, and false otherwise. */
        public boolean isActive(DispatchType dispatchType) {
            // A type missing from the response counts as inactive rather than throwing.
            DispatchOption option = optionsByType.get(dispatchType);
            return option != null && option.active;
        }
    }

    public enum DispatchType {
        on_site,
        collection,
        delivery,
        fast_food;

        /**
         * Only delivery and collection have a closed message; on_site and fast_food get an empty
         * string.
         */
        public String getClosedMessage() {
            switch (this) {
                case delivery:
                    return MallcommApplication.getStringResource(R.string.ordering_dispatch_type_closed_delivery);
                case collection:
                    return MallcommApplication.getStringResource(R.string.ordering_dispatch_type_closed_collect);
                default:
                    return "";
            }
        }
    }
}
