/*
 * Reads one grid tile from its JSON object, once, in the constructor, into immutable fields;
 * missing keys fall back to defaults, so every getter has a value. The action is parsed from the
 * same JSON object by DashboardAction.fromJson.
 */
package com.fenvaza.mallcomm.fragment.dashboard2;

import android.graphics.Color;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.fragment.dashboard.DashboardAction;

import org.json.JSONObject;

/**
 * A tile of the Dashboard Plus grid (app_config/dashboard): where it sits (column and row, and
 * how many it spans), its title, colours, image and icon, and its action.
 */
public class DashboardItem {
    private final String title;
    private final int row;
    private final int column;
    private final int rowSpan;
    private final int columnSpan;
    private final int textColour;
    private final int backgroundColour;
    private final String imageUrl;
    private final String iconName;
    private final int iconColour;
    private final int iconBackgroundColour;
    private final DashboardAction data;

    public DashboardItem(JSONObject json) {
        title = JsonUtils.getStringWithDefault(json, "title", "");
        // Position defaults to row 0, column 0.
        row = JsonUtils.getInt(json, "row", 0);
        column = JsonUtils.getInt(json, "column", 0);
        // Spans are clamped to at least 1, so a span of 0 or less, such as -2, becomes 1 and the
        // tile always takes at least one cell.
        rowSpan = Math.max(1, JsonUtils.getInt(json, "row_span", 1));
        columnSpan = Math.max(1, JsonUtils.getInt(json, "column_span", 1));
        // The default look is black text on white, and a white icon on a transparent icon
        // background.
        textColour = JsonUtils.getColour(json, "text_colour", Color.BLACK);
        backgroundColour = JsonUtils.getColour(json, "background_colour", Color.WHITE);
        // Image and icon default to empty text, which hasImage and hasIcon treat as absent.
        imageUrl = JsonUtils.getStringWithDefault(json, "image", "");
        iconName = JsonUtils.getStringWithDefault(json, "icon", "");
        iconColour = JsonUtils.getColour(json, "icon_colour", Color.WHITE);
        iconBackgroundColour = JsonUtils.getColour(json, "icon_background_colour", Color.TRANSPARENT);
        // Built from the same object as the tile, so type and the menu fields sit next to the
        // layout keys.
        data = DashboardAction.fromJson(json);
    }

    public String getTitle() {
        return title;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getTextColour() {
        return textColour;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public boolean hasImage() {
        // Only emptiness is tested; the URL is not otherwise checked.
        return !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasIcon() {
        return !iconName.isEmpty();
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconColour() {
        return iconColour;
    }

    public int getIconBackgroundColour() {
        return iconBackgroundColour;
    }

    public DashboardAction getData() {
        return data;
    }
}
