/*
 * Identifies the category a share goes to by id and title, and can also hold the loaded Category.
 * Only the id and title survive toJson and fromJson, so a target rebuilt from JSON has a null
 * category until setCategory is called.
 */
package com.fenvaza.mallcomm.share;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.stream.Category;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category shared content goes to: its id and title, and the category itself once loaded.
 * Travels between the share screens as JSON ("categoryid", "title").
 */
public class ShareTarget {
    public final int categoryId;
    private final String title;
    private Category category;

    public ShareTarget(Category category) {
        this(category.id, category.title);
        // Set after the delegating constructor, which leaves category null, as it stays for
        // targets built from JSON.
        this.category = category;
    }

    ShareTarget(int categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    /** Null when the JSON has no category id. */
    static ShareTarget fromJson(JSONObject json) {
        int categoryId = JsonUtils.getInt(json, "categoryid", 0);
        // A negative id is rejected as well, not only a missing key, which reads as 0.
        return categoryId > 0 ? new ShareTarget(categoryId, JsonUtils.getString(json, "title")) : null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("categoryid", categoryId);
        json.put("title", title);
        return json;
    }

    public String getTitle() {
        return title;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
