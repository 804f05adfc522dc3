/*
 * Parses a category object from the categories API into a tree. The tree holds scalar display
 * fields, small Serializable parts for options, filters, stream posting, the QR code and
 * quick-share types, and a list of children parsed recursively. parse and parseList keep only
 * objects with a positive id. The constructor leaves a default for every missing key, and title,
 * iconName and defaultColour fall back to fields read just before them. After parsing,
 * replaceChild can reshape the tree, getChildren filters it, and setSegueType, setTitle and
 * acceptPolicy change a category in place.
 */
package com.fenvaza.mallcomm.stream;

import android.graphics.Color;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.Helpers.SegueType;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.stream.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category (a dashboard button, a menu entry or a content list) parsed from the categories API,
 * with its sub-categories, options, filters and the segue that decides what opening it shows.
 */
public class Category implements Serializable {
    // Default parsed values
    public int id;
    public String name = "";
    public String title = "";
    public String url = "";
    public String icon = "";
    public String iconName = "";
    /**
     * With no colours in the JSON, the button has a black icon on white.
     */
    public int iconColour = Color.BLACK;
    public int colour = Color.WHITE;
    public int defaultColour = Color.WHITE;
    /**
     * Parsed and public, but getChildren does not read it; it goes by Options.isVisible.
     */
    public boolean hidden;
    public boolean enabled = true;
    public boolean highlighted;
    public boolean allowed = true;
    public boolean showTime = true;
    public int order;
    public int emptyImageResId;
    public String alertTitle = "";
    public String alertMessage = "";
    // The raw JSON, kept for plugins that read extra keys (e.g. the panic button's phone number)
    public String json = "{}";
    public ButtonStyle style;

    /**
     * Kept in step with typeName: the constructor derives it from the parsed name, and
     * setSegueType sets both.
     */
    private SegueType segueType = SegueType.segue_web;
    private String typeName = "";
    private boolean hideImages;
    /**
     * acceptPolicy clears this only in memory, so a category parsed again from the same JSON
     * requires the policy again.
     */
    private boolean policyRequired;
    private int localId;
    private Options options = new Options();
    /**
     * The JSON constructor does not replace this object; it only fills its count from the
     * top-level "count" key.
     */
    private Filter filter = new Filter();
    private Filters filters = new Filters();
    private StreamConfig streamConfig = new StreamConfig();
    /**
     * Null unless the JSON has a "qr_code" object; likewise mimeTypes needs "quickshare" and style
     * needs "style".
     */
    private QrCode qrCode;
    private MimeTypes mimeTypes;
    /**
     * Never null: parsing always sets a list, which is empty when "children" is missing.
     */
    private List<Category> children = new ArrayList<>();

    ///--------------------------------------------------------------------------------------------
    /// Constructors
    ///--------------------------------------------------------------------------------------------

    /**
     * Gives null when the object is null or parses to an id of 0 or less.
     */
    public static Category parse(JSONObject json) {
        // A null object would give a blank category with id 0, which the id check rejects anyway;
        // the null test just skips building it.
        if (json != null) {
            Category category = new Category(json);
            if (category.id > 0) {
                return category;
            }
        }
        return null;
    }

    /**
     * Entries that are null or have no positive id are skipped.
     */
    public static List<Category> parseList(JSONArray json) {
        List<Category> categories = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                // Recursion happens here through the constructor's children list, so a tree of any
                // depth is built, with this filter applied at each level.
                Category category = parse(JsonUtils.getObject(json, i));
                if (category != null) {
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    public Category() {
    }

    public Category(ApiResponse response) {
        // A response with no result object gives a blank category with id 0.
        this(response.getResultObject());
    }

    public Category(JSONObject json) {
        // With null JSON every field keeps its default, including id 0 and json "{}".
        if (json == null) {
            return;
        }
        // Kept as a String, so the Serializable category holds no JSONObject, which is not
        // Serializable.
        this.json = json.toString();
        id = JsonUtils.getInt(json, "id", 0);
        name = JsonUtils.getStringWithDefault(json, "name", name);
        // Without its own title the category shows its name.
        title = JsonUtils.getStringWithDefault(json, "title", name);
        url = JsonUtils.getStringWithDefault(json, "url", url);
        // A missing "segue" keeps typeName as "" and passes that to SegueType.fromName.
        typeName = JsonUtils.getStringWithDefault(json, "segue", typeName);
        segueType = SegueType.fromName(typeName);
        icon = JsonUtils.getStringWithDefault(json, "icon", icon);
        // Falls back to the icon just read, so an object with only "icon": "star" gives iconName
        // "star".
        iconName = JsonUtils.getStringWithDefault(json, "icon_name", icon);
        iconColour = JsonUtils.getColour(json, "icon_colour", iconColour);
        colour = JsonUtils.getColour(json, "colour", colour);
        // Falls back to the colour just parsed, so a button without "default_colour" uses its own
        // colour for both.
        defaultColour = JsonUtils.getColour(json, "default_colour", colour);
        hidden = JsonUtils.optBoolean(json, "hidden", hidden);
        enabled = JsonUtils.optBoolean(json, "enabled", enabled);
        highlighted = JsonUtils.optBoolean(json, "highlighted", highlighted);
        allowed = JsonUtils.optBoolean(json, "allowed", allowed);
        showTime = JsonUtils.optBoolean(json, "show_time", showTime);
        hideImages = JsonUtils.optBoolean(json, "hide_images", hideImages);
        policyRequired = JsonUtils.optBoolean(json, "requires_policy", policyRequired);
        order = JsonUtils.getInt(json, "order", order);
        localId = JsonUtils.getInt(json, "localid", localId);
        alertTitle = JsonUtils.getStringWithDefault(json, "alert_title", alertTitle);
        alertMessage = JsonUtils.getStringWithDefault(json, "alert_message", alertMessage);

        JSONObject styleJson = JsonUtils.getObjectOrNull(json, "style");
        if (styleJson != null) {
            // ButtonStyle receives this category after every scalar field above has been set.
            style = new ButtonStyle(this, styleJson);
        }
        options = new Options(JsonUtils.getObjectOrNull(json, "options"));
        filters = new Filters(JsonUtils.getObjectOrNull(json, "filters"));
        // The badge count sits at the top level of the JSON, not inside "filters".
        filter.count = JsonUtils.getInt(json, "count", 0);
        streamConfig = new StreamConfig(JsonUtils.getObjectOrNull(json, "stream_config"));
        JSONObject qrJson = JsonUtils.getObjectOrNull(json, "qr_code");
        if (qrJson != null) {
            qrCode = new QrCode(qrJson);
        }
        JSONObject quickShare = JsonUtils.getObjectOrNull(json, "quickshare");
        if (quickShare != null) {
            // A "quickshare" object without "mime_types" gives an empty accepted list, which
            // rejects any shared types, while no "quickshare" object at all leaves mimeTypes null.
            mimeTypes = new MimeTypes(JsonUtils.getStringList(quickShare, "mime_types", Collections.emptyList()));
        }
        // parseList drops children that lack a positive id.
        children = parseList(JsonUtils.getArray(json, "children"));
    }

    ///--------------------------------------------------------------------------------------------
    /// Setter methods
    ///--------------------------------------------------------------------------------------------

    public void setSegueType(SegueType segueType) {
        this.segueType = segueType;
        // typeName becomes the enum constant's name, e.g. "segue_web", replacing whatever the
        // server sent.
        this.typeName = segueType.name();
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    ///--------------------------------------------------------------------------------------------
    /// Getter methods
    ///--------------------------------------------------------------------------------------------

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SegueType getSegueType() {
        return segueType;
    }

    /**
     * The segue name as the server sent it, e.g. "segue_sub".
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * The visible sub-categories, or all of them when showHidden is set.
     */
    public List<Category> getChildren(boolean showHidden) {
        // Builds a new list on each call, so callers can change it without touching the stored
        // children; only direct children are filtered, not their own children.
        List<Category> visible = new ArrayList<>();
        for (Category child : children) {
            // A child is left out when Options.isVisible is false, e.g. visible true but enabled
            // false.
            if (showHidden || child.getOptions().isVisible()) {
                visible.add(child);
            }
        }
        return visible;
    }

    /**
     * Puts the category in place of the sub-category with its id, at any depth; false when there
     * is none.
     */
    public boolean replaceChild(Category category) {
        for (int i = 0; i < children.size(); i++) {
            // Depth-first: each direct child is compared before its subtree is searched, and only
            // the first match is replaced, so later duplicate ids stay. The category itself is
            // never compared, only its descendants.
            if (children.get(i).getId() == category.getId()) {
                children.set(i, category);
                return true;
            }
            if (children.get(i).replaceChild(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The web link the category opens, or null when it opens no page.
     */
    public String getLink() {
        return (url == null || url.isEmpty()) ? null : url;
    }

    public Options getOptions() {
        return options;
    }

    public Filter getFilter() {
        return filter;
    }

    public Filters getFilters() {
        return filters;
    }

    public StreamConfig getStreamConfig() {
        return streamConfig;
    }

    public QrCode getQrCode() {
        return qrCode;
    }

    /**
     * The quick-share matcher, or null when the category takes no shared files.
     */
    public Identifiable getIdentifiable() {
        // Typed as the interface, so callers can only test matches and cannot reach the accepted
        // list.
        return mimeTypes;
    }

    /**
     * Categories belong to the active centre, so this is the current profile summary.
     */
    public CentreConfig getCentreConfig() {
        return ProfileHelper.getInstance().getProfileSummary();
    }

    public boolean isHideImages() {
        return hideImages;
    }

    /**
     * A category of a local (a store) rather than of the centre.
     */
    public boolean isLocalType() {
        // True when the JSON had a positive "localid", e.g. 12, or when the segue is
        // segue_store_list even with localid 0.
        return localId > 0 || segueType == SegueType.segue_store_list;
    }

    public boolean requiresPolicy() {
        return policyRequired;
    }

    /** Its policy accepted, the category opens directly from now on. */
    public void acceptPolicy() {
        policyRequired = false;
    }

    ///--------------------------------------------------------------------------------------------
    /// Parts
    ///--------------------------------------------------------------------------------------------

    /**
     * Display options: whether the category can be opened, whether it shows, and how many items a
     * list takes (0 for no limit).
     */
    public static class Options implements Serializable {
        public boolean enabled = true;
        public boolean visible = true;
        public int limit;

        Options() {
        }

        Options(JSONObject json) {
            if (json != null) {
                enabled = JsonUtils.optBoolean(json, "enabled", enabled);
                visible = JsonUtils.optBoolean(json, "visible", visible);
                // In an options object, missing keys leave enabled and visible true and limit 0.
                limit = JsonUtils.getInt(json, "limit", limit);
            }
        }

        public boolean isVisible() {
            // Both flags must be true, so a disabled category is also left out by getChildren.
            return visible && enabled;
        }
    }

    /**
     * The badge filter: how many items the category holds for its badge.
     */
    public static class Filter implements Serializable {
        /**
         * Filled from the category JSON's top-level "count" key, 0 when absent.
         */
        public int count;
    }

    /**
     * The tags the list can be filtered by; with loadedOnDemand the tags come from the server when
     * the filter header opens.
     */
    public static class Filters implements Serializable {
        private List<String> tags = new ArrayList<>();
        private boolean loadedOnDemand;

        Filters() {
        }

        Filters(JSONObject json) {
            if (json != null) {
                // Copied into a new ArrayList, so these Filters own their own tags list.
                tags = new ArrayList<>(JsonUtils.getStringList(json, "tags", Collections.emptyList()));
                loadedOnDemand = JsonUtils.optBoolean(json, "on_demand", loadedOnDemand);
            }
        }

        public List<String> getTags() {
            return tags;
        }

        public boolean isLoadedOnDemand() {
            return loadedOnDemand;
        }
    }

    /**
     * Whether items can be posted to the category's stream (e.g. by quick share).
     */
    public static class StreamConfig implements Serializable {
        private boolean enabled;

        StreamConfig() {
        }

        StreamConfig(JSONObject json) {
            if (json != null) {
                // Posting stays off unless the JSON enables it.
                enabled = JsonUtils.optBoolean(json, "enabled", enabled);
            }
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The category's QR code, a PNG given as base64 text.
     */
    public static class QrCode implements Serializable {
        private final String png;

        QrCode(JSONObject json) {
            // An empty string when the object has no "png" key; nothing is decoded here.
            png = JsonUtils.getStringWithDefault(json, "png", "");
        }

        public String getPng() {
            return png;
        }
    }

    /**
     * Accepts shared files whose mime type is one the category lists; "image/*" style wildcards
     * match a whole family.
     */
    static class MimeTypes implements Identifiable, Serializable {
        private final List<String> accepted;

        MimeTypes(List<String> accepted) {
            this.accepted = accepted;
        }

        @Override
        public boolean matches(List<String> mimeTypes) {
            // Every shared type, such as those in the list ShareHelper.buildCategoryList returns,
            // must match at least one accepted pattern. So an empty shared list matches, and an
            // empty accepted list rejects any non-empty one.
            for (String type : mimeTypes) {
                boolean found = false;
                for (String pattern : accepted) {
                    if (pattern.equals("*/*") || pattern.equalsIgnoreCase(type)
                            || (pattern.endsWith("/*") && type.startsWith(pattern.substring(0, pattern.length() - 1)))) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
