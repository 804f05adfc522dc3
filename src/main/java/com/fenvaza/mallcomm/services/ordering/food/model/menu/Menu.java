/*
 * Parses a store's menu JSON into its categories and looks one up by id. The "groups" array
 * becomes OptionGroup objects through Optional.parse, so a missing array gives an empty menu.
 */
package com.fenvaza.mallcomm.services.ordering.food.model.menu;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.services.types.Optional;

import org.json.JSONObject;

/**
 * The food menu of one store: its categories ("groups"), each with its products.
 */
public class Menu {
    private final Optional<OptionGroup> groups;

    public Menu(JSONObject json) {
        groups = Optional.parse(JsonUtils.getArray(json, "groups"), OptionGroup::new);
    }

    public Optional<OptionGroup> getGroups() {
        return groups;
    }

    /** The category with this id, or null. */
    public OptionGroup getGroup(int id) {
        // Linear scan that returns the first match; groups whose JSON had no id carry 0, so
        // getGroup(0) returns the first of them.
        for (OptionGroup group : groups.getItems()) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }
}
