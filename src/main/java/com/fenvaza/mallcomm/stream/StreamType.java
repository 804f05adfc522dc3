/*
 * Maps an item's "stream_type" string onto one of five content kinds and supplies the localized
 * labels each kind uses. Each constant carries the API string it matches, and toString returns
 * that string rather than the constant name. parse reads the JSON key and delegates to fromString,
 * which falls back to Standard for anything unmatched.
 */
package com.fenvaza.mallcomm.stream;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;

import org.json.JSONObject;

public enum StreamType {
    Standard(""),
    Job("jobs"),
    Offer("offers"),
    News("news"),
    Event("events");

    /**
     * The API string for this kind. For example, Event's is "events", so fromString("events")
     * returns Event while valueOf("events") would throw.
     */
    public final String value;

    private StreamType(String value) {
        this.value = value;
    }

    public static StreamType parse(JSONObject json) {
        // A missing key is read with an empty-string default and ends as Standard.
        String streamStr = JsonUtils.getStringWithDefault(json, "stream_type", "");
        return fromString(streamStr);
    }

    public static StreamType fromString(String streamStr) {
        // Matching against value is exact and case-sensitive. A null, unknown or differently cased
        // string such as "Offers" ends as Standard, and any exception from the lookup is
        // swallowed.
        if (streamStr != null) {
            try {
                for (final StreamType stream : values()) {
                    if (stream.value.equals(streamStr)) {
                        return stream;
                    }
                }
                // Constant names are capitalized, so the lowercased string never names a constant
                // here. The resulting exception is caught, and the method returns Standard.
                return StreamType.valueOf(streamStr.toLowerCase());
            }
            catch (Exception ignore) {}
        }

        return StreamType.Standard;
    }

    public String getContentTypeTitle() {
        // Every constant has its own case. Because the switch has no default, Java still requires
        // the trailing return after it.
        switch (this) {
            case Offer:
                return MallcommApplication.getStringResource(R.string.content_type_title_offers);
            case News:
                return MallcommApplication.getStringResource(R.string.content_type_title_news);
            case Event:
                return MallcommApplication.getStringResource(R.string.content_type_title_events);
            case Job:
                return MallcommApplication.getStringResource(R.string.content_type_title_jobs);
            case Standard:
                return MallcommApplication.getStringResource(R.string.content_type_title_items);
        }
        return MallcommApplication.getStringResource(R.string.content_type_title_items);
    }

    public String getExclusiveLabel() {
        // Same layout as getContentTypeTitle: one string resource per constant, with the trailing
        // return needed because the switch has no default.
        switch (this) {
            case Offer:
                return MallcommApplication.getStringResource(R.string.exclusive_offer);
            case News:
                return MallcommApplication.getStringResource(R.string.exclusive_news);
            case Event:
                return MallcommApplication.getStringResource(R.string.exclusive_event);
            case Job:
                return MallcommApplication.getStringResource(R.string.exclusive_job);
            case Standard:
                return MallcommApplication.getStringResource(R.string.exclusive_content);
        }
        return MallcommApplication.getStringResource(R.string.exclusive_content);
    }

    public String getViewMoreLabel() {
        // Same pattern again. Standard and the fallback both give the generic view-more label.
        switch (this) {
            case Offer:
                return MallcommApplication.getStringResource(R.string.view_more_offers);
            case News:
                return MallcommApplication.getStringResource(R.string.view_more_news);
            case Event:
                return MallcommApplication.getStringResource(R.string.view_more_events);
            case Job:
                return MallcommApplication.getStringResource(R.string.view_more_jobs);
            case Standard:
                return MallcommApplication.getStringResource(R.string.view_more_content);
        }
        return MallcommApplication.getStringResource(R.string.view_more_content);
    }

    @Override
    public String toString() {
        return value;
    }
}
