/*
 * Parses a stream item's "configs" object into two lists of ConfigHandler: "handlers" and
 * "buttons". Both go through parseHandlers, which CentreInfo also uses for its actions. A null
 * object, a missing array or unknown entries all produce empty or shorter lists, never null.
 */
package com.fenvaza.mallcomm.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "configs" of a stream item: handlers that adjust the item when applied, and the action
 * buttons shown on its details page.
 */
public class StreamConfigs {
    /**
     * The references are final, but the lists are ordinary ArrayLists and can still be changed by
     * callers.
     */
    public final List<ConfigHandler> handlers;
    public final List<ConfigHandler> buttons;

    private StreamConfigs(List<ConfigHandler> handlers, List<ConfigHandler> buttons) {
        this.handlers = handlers;
        this.buttons = buttons;
    }

    /**
     * A null object gives the empty configs.
     */
    public static StreamConfigs parse(JSONObject json) {
        // Checked here because JsonUtils.getArray is only called on a non-null object below.
        if (json == null) {
            return empty();
        }
        return new StreamConfigs(parseHandlers(JsonUtils.getArray(json, "handlers")),
                parseHandlers(JsonUtils.getArray(json, "buttons")));
    }

    public static StreamConfigs empty() {
        // New lists are made on each call, so separate empty configs never share a list.
        return new StreamConfigs(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Entries that are not objects or that ConfigHandler does not recognise are skipped.
     */
    static List<ConfigHandler> parseHandlers(JSONArray json) {
        List<ConfigHandler> handlers = new ArrayList<>();
        // A null array ends the loop at once and gives an empty list.
        for (int i = 0; json != null && i < json.length(); i++) {
            // A non-object entry reaches fromJson as null, and fromJson returns null for it, as it
            // does for an unknown segue; both are dropped by the check below.
            ConfigHandler handler = ConfigHandler.fromJson(JsonUtils.getObject(json, i));
            if (handler != null) {
                handlers.add(handler);
            }
        }
        return handlers;
    }
}
