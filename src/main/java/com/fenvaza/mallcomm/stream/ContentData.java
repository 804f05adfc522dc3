/*
 * Parses a stream item's "content_data" object into immutable string fields, a tag list and a
 * comments flag. It can only be created through parse() or empty(), and both pass through the same
 * private constructor. A null object therefore produces the same all-empty values as empty().
 * Dates are kept as the raw strings the server sends and are never parsed here.
 */
package com.fenvaza.mallcomm.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The "content_data" of a stream item: template fields that override the item's own title and
 * content, its tags, the event and display dates (as the server writes them), and the article
 * fields of the details page (preamble, author, the local it is from, a reference such as an
 * offer code, whether comments show). Absent values
 * are "" so callers can test the length.
 */
public class ContentData {
    private final String title;
    private final String content;
    private final List<String> tags;
    private final String startDate;
    private final String endDate;
    private final String displayStartDate;
    private final String displayEndDate;
    private final String preamble;
    private final String author;
    private final String localName;
    private final String reference;
    private final boolean commentsEnabled;

    /**
     * Private, so that parse() and empty() are the only ways in; both rely on the JsonUtils
     * readers accepting a null object and returning the given defaults.
     */
    private ContentData(JSONObject json) {
        title = JsonUtils.getStringWithDefault(json, "title", "");
        content = JsonUtils.getStringWithDefault(json, "content", "");
        // A fresh ArrayList is the default, so an item without tags still gets its own mutable
        // list; getTags returns this same list, not a copy.
        tags = JsonUtils.getStringList(json, "tags", new ArrayList<>());
        // Kept as the server's text, so comparing or displaying these dates needs parsing
        // elsewhere.
        startDate = JsonUtils.getStringWithDefault(json, "start_date", "");
        endDate = JsonUtils.getStringWithDefault(json, "end_date", "");
        displayStartDate = JsonUtils.getStringWithDefault(json, "display_start_date", "");
        displayEndDate = JsonUtils.getStringWithDefault(json, "display_end_date", "");
        preamble = JsonUtils.getStringWithDefault(json, "preamble", "");
        author = JsonUtils.getStringWithDefault(json, "author", "");
        localName = JsonUtils.getStringWithDefault(json, "local_name", "");
        reference = JsonUtils.getStringWithDefault(json, "reference", "");
        // Comments stay off unless the server sends "comments_enabled" as true.
        commentsEnabled = JsonUtils.optBoolean(json, "comments_enabled", false);
    }

    /**
     * A null object gives the empty content data.
     */
    public static ContentData parse(JSONObject json) {
        return new ContentData(json);
    }

    /**
     * Every string is "", the tag list is empty and comments are off, the same result as
     * parse(null).
     */
    public static ContentData empty() {
        return new ContentData(null);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDisplayStartDate() {
        return displayStartDate;
    }

    public String getDisplayEndDate() {
        return displayEndDate;
    }

    public String getPreamble() {
        return preamble;
    }

    public String getAuthor() {
        return author;
    }

    public String getLocalName() {
        return localName;
    }

    public String getReference() {
        return reference;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }
}
