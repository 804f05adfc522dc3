/*
 * Holds the colours, icon and shape for a category's button. It is built either from a category
 * plus optional JSON overrides, or from the category alone. The JSON path stores nullable
 * overrides and lets the getters fill the gaps from the category or app resources. The
 * category-only path fills the colours directly and varies them by device form. Both paths end by
 * calling adjustShape, which switches tablets to rounded rectangles.
 */
package com.fenvaza.mallcomm.stream;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

public class ButtonStyle implements java.io.Serializable {
    private Integer backgroundColour;
    private String icon;
    private Integer iconColour;
    private Integer borderColour;
    private ButtonShape shape;
    /**
     * Fallback background, used only while backgroundColour is null. The category-only constructor
     * leaves it at 0 but always sets a non-null backgroundColour.
     */
    private int defaultColour;

    ButtonStyle(Category category, JSONObject json) {
        defaultColour = category.defaultColour;
        icon = JsonUtils.getStringWithDefault(json, "icon", category.icon);
        // Missing colour keys stay null here, so the getters, not the constructor, decide the
        // defaults.
        iconColour = JsonUtils.getIntegerOrNull(json, "icon_colour");
        backgroundColour = JsonUtils.getIntegerOrNull(json, "background_colour");
        borderColour = JsonUtils.getIntegerOrNull(json, "border_colour");
        // Circle is set first so adjustShape only has to override it on tablets.
        shape = ButtonShape.Circle;
        adjustShape();
    }

    void adjustShape() {
        if (DeviceUtils.isTablet()) {
            shape = ButtonShape.RoundedRect;
        }
    }

    public int getBackgroundColour() {
        return backgroundColour != null ? backgroundColour : defaultColour;
    }

    public int getBorderColour() {
        // No border is reported as 0.
        return borderColour != null ? borderColour : 0;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconColour() {
        return iconColour != null ? iconColour : MallcommApplication.getColorResource(R.color.buttonIconColor);
    }

    public ButtonShape getShape() {
        return shape;
    }

    public enum ButtonShape {
        Circle,
        RoundedRect,
    }

    public ButtonStyle(Category category) {
        this.backgroundColour = category.defaultColour;
        this.icon = category.icon;
        this.iconColour = MallcommApplication.getColorResource(R.color.buttonIconColor);
        this.borderColour = null;
        this.shape = ButtonShape.Circle;

        // On these device forms the button gets a 0 fill (transparent as an ARGB int) and a border
        // in the category colour. For example, a category colour of 0xFF3366CC yields background 0
        // and border 0xFF3366CC. On other devices that colour is the fill and the border is 0.
        if (DeviceUtils.isPhone() || DeviceUtils.isLandscape() || DeviceUtils.isFoldable() ||
                DeviceUtils.isLargeScreen()) {
            this.backgroundColour = 0;
            this.borderColour = category.defaultColour;
        }

        adjustShape();
    }
}
