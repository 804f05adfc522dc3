/*
 * Parses one local from a JSON object, or from an API response's result object, into public fields
 * with empty defaults. Nested "location" and "info" objects become Location and Info. Info
 * collects opening times and turns its "actions" array into ConfigHandler buttons through
 * StreamConfigs.parseHandlers. Every field ends up non-null, even when a key or a nested object is
 * missing, so callers can read them without checks.
 */
package com.fenvaza.mallcomm.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.models.hours.OpeningTime;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A local (a store or unit of the centre) as "locals/single" gives it: its name, code and logo,
 * where it is, and the details page info (opening times, address, description and action buttons).
 */
public class CentreInfo implements Identifiable {
    /**
     * Stays 0 when the JSON has no "id", because the constructor passes the current value as the
     * default.
     */
    public int id;
    public String name = "";
    public String code = "";
    public String logo = "";
    /**
     * These initializers run before the constructor body, which then replaces both with objects
     * built from the JSON.
     */
    public Location location = new Location(null);
    public Info info = new Info(null);

    public CentreInfo(ApiResponse response) {
        this(response.getResultObject());
    }

    public CentreInfo(JSONObject json) {
        // Each read passes the field's initial value as its default, so a missing key leaves ""
        // (or 0 for id) instead of null.
        id = JsonUtils.getInt(json, "id", id);
        name = JsonUtils.getStringWithDefault(json, "name", name);
        code = JsonUtils.getStringWithDefault(json, "code", code);
        logo = JsonUtils.getStringWithDefault(json, "logo", logo);
        // A missing "location" or "info" key yields null here, which Location and Info turn into
        // empty values, as the field initializers already do with new Location(null) and new
        // Info(null).
        location = new Location(JsonUtils.getObjectOrNull(json, "location"));
        info = new Info(JsonUtils.getObjectOrNull(json, "info"));
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Where the local is: its display name and the postal address, one entry per line.
     */
    public static class Location {
        public String name;
        public List<String> addressLines;

        Location(JSONObject json) {
            name = JsonUtils.getStringWithDefault(json, "name", "");
            // The default is an immutable empty list, so a local without address lines must not be
            // appended to.
            addressLines = JsonUtils.getStringList(json, "address_lines", Collections.emptyList());
        }

        public String getName() {
            return name;
        }

        /**
         * The address on one line, e.g. "1 High St, Town".
         */
        public String getAddress() {
            // An empty list gives "" and a single line is returned unchanged, without a separator.
            return String.join(", ", addressLines);
        }
    }

    /**
     * The details page content of a local.
     */
    public static class Info {
        public List<OpeningTime> openingTimes = new ArrayList<>();
        public List<String> address;
        public String description;
        public List<ConfigHandler> actions = new ArrayList<>();

        Info(JSONObject json) {
            address = JsonUtils.getStringList(json, "address", Collections.emptyList());
            description = JsonUtils.getStringWithDefault(json, "description", "");
            JSONArray times = JsonUtils.getArray(json, "opening_times");
            // The null test sits in the loop condition, so a missing "opening_times" array simply
            // leaves the list empty.
            for (int i = 0; times != null && i < times.length(); i++) {
                JSONObject time = JsonUtils.getObject(times, i);
                // Entries that are not JSON objects are skipped rather than failing the whole
                // local.
                if (time != null) {
                    openingTimes.add(new OpeningTime(time));
                }
            }
            // Replaces the initial empty list; unknown or malformed actions are dropped by
            // parseHandlers, so the list may be shorter than the JSON array.
            actions = StreamConfigs.parseHandlers(JsonUtils.getArray(json, "actions"));
        }
    }
}
