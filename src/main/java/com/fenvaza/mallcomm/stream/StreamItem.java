/*
 * Models one content stream entry parsed from API JSON, with typed fields for text, media, dates,
 * flags and row colour, plus nested configs and content data. parse and parseList build items
 * through the JSON constructor and drop any whose id is not positive. The date getters turn the
 * stored date strings into epoch milliseconds on each call. Title, content and the event and
 * display dates prefer values from contentData before falling back to the item's own fields.
 * applyConfigs lets the parsed config handlers adjust the item after construction.
 */
package com.fenvaza.mallcomm.stream;

import android.graphics.Color;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamItem implements Identifiable {
    // Default parsed values
    public int id;
    public StreamType streamType = StreamType.Standard;
    public int analyticsId;
    public int categoryId;
    public String categoryType = "";
    public String title = "";
    public String subtitle = "";
    public String content = "";
    public List<String> tags = Collections.emptyList();
    public int deleted;
    public String image;
    public String thumbnail;
    public String thumbnailLarge;
    public String file;
    public String publishDate;
    public String createdDate;
    public String modifiedDate;
    public String startDate;
    public String endDate;
    public String lastViewedDate;
    public int numberOfViews;
    public String buttonNo;
    public String buttonYes;
    public String buttonNoResponse;
    public String buttonYesResponse;
    public int templateId;
    public int ticketId;
    public int important;
    public int pinned;
    public int exclusive;
    public int showItemAge;
    public String age;
    public int rowColour;

    // Additional properties
    public StreamConfigs configs;
    public ContentData contentData;

    ///--------------------------------------------------------------------------------------------
    /// Constructors
    ///--------------------------------------------------------------------------------------------

    public static StreamItem parse(JSONObject json) {
        // An object without an "id" key is rejected before construction, and one whose id is 0 or
        // below is rejected after it. Callers get null in both cases.
        if (json != null && json.has("id")) {
            StreamItem item = new StreamItem(json);
            if (item.isValid()) {
                return item;
            }
        }
        return null;
    }

    public static List<StreamItem> parseList(JSONArray json) {
        // A null or empty array returns the immutable Collections.emptyList(). A non-empty one
        // returns a new ArrayList, which can still be empty if every element is null or lacks a
        // positive id.
        if (json != null && json.length() > 0) {
            List<StreamItem> items = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = JsonUtils.getObject(json, i);

                if (obj != null) {
                    StreamItem item = new StreamItem(obj);
                    if (item.isValid()) {
                        items.add(item);
                    }
                }
            }
            return items;
        } else {
            return Collections.emptyList();
        }
    }

    public boolean isValid() {
        // The only validity rule. id defaults to 0 when the key is missing, so an item without an
        // id fails.
        return id > 0;
    }

    public StreamItem(ApiResponse<StreamItem> response) {
        this(response.getResultObject());
    }

    public StreamItem(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        streamType = StreamType.parse(json);

        // Each key is read with the field's current initializer value as its default, so a missing
        // key leaves that initializer in place.
        analyticsId = JsonUtils.getInt(json, "analyticsid", analyticsId);
        // "category_id" is tried first, then "categoryid", then the initial 0.
        categoryId = JsonUtils.getInt(json, "category_id",
                JsonUtils.getInt(json, "categoryid", categoryId));
        categoryType = JsonUtils.getStringWithDefault(json, "category_type", categoryType);
        title = JsonUtils.getStringWithDefault(json, "title", title);
        subtitle = JsonUtils.getStringWithDefault(json, "subtitle", subtitle);
        // Passing the value through setSubtitle strips "#break#" markers at parse time.
        setSubtitle(subtitle);
        content = JsonUtils.getStringWithDefault(json, "content", content);
        tags = SearchTextUtils.splitTags(
                JsonUtils.getStringList(json, "tags", Collections.emptyList()));

        deleted = JsonUtils.getInt(json, "deleted", deleted);

        image = JsonUtils.getStringWithDefault(json, "image", image);
        // The small image is read but not stored
        JsonUtils.getStringWithDefault(json, "image_small", image);
        thumbnail = JsonUtils.getStringWithDefault(json, "thumbnail", thumbnail);
        // Falls back to the thumbnail just read, so a missing "thumbnail_large" reuses the small
        // thumbnail.
        thumbnailLarge = JsonUtils.getStringWithDefault(json, "thumbnail_large", thumbnail);
        file = JsonUtils.getStringWithDefault(json, "file", file);
        publishDate = JsonUtils.getStringWithDefault(json, "publishdate", publishDate);
        createdDate = JsonUtils.getStringWithDefault(json, "createddate", createdDate);
        modifiedDate = JsonUtils.getStringWithDefault(json, "modifieddate", modifiedDate);
        startDate = JsonUtils.getStringWithDefault(json, "startdate", startDate);
        endDate = JsonUtils.getStringWithDefault(json, "enddate", endDate);

        // publishDate may still be null here when the key is absent.
        if ("0000-00-00 00:00:00".equals(publishDate)) {
            // An all-zero publish date is replaced by the modified date, so getPublishDate parses
            // that date instead.
            publishDate = modifiedDate;
        }

        lastViewedDate = JsonUtils.getStringWithDefault(json, "last_viewed_at", lastViewedDate);
        numberOfViews = JsonUtils.getInt(json, "number_of_views", numberOfViews);
        buttonNo = JsonUtils.getStringWithDefault(json, "button_no", buttonNo);
        buttonYes = JsonUtils.getStringWithDefault(json, "button_yes", buttonYes);
        buttonNoResponse = JsonUtils.getStringWithDefault(json, "button_no_response", buttonNoResponse);
        buttonYesResponse = JsonUtils.getStringWithDefault(json, "button_yes_response",
                buttonYesResponse);
        templateId = JsonUtils.getInt(json, "templateid", templateId);
        ticketId = JsonUtils.getInt(json, "ticketid", ticketId);
        important = JsonUtils.getInt(json, "important", important);
        pinned = JsonUtils.getInt(json, "pinned", pinned);
        exclusive = JsonUtils.getInt(json, "exclusive", exclusive);
        showItemAge = JsonUtils.getInt(json, "show_item_age", showItemAge);
        age = JsonUtils.getStringWithDefault(json, "age", age);

        String rowColorString = JsonUtils.getStringOrNull(json, "rowColour");
        // Only a non-empty colour other than "0,0,0" is parsed. Otherwise the default depends on
        // streamType, which is why the stream type is read earlier. For example, an offer with
        // "0,0,0" gets the offer row colour resource, while a news item gets Color.WHITE.
        if (rowColorString != null && !rowColorString.isEmpty() && !rowColorString.equals("0,0,0")) {
            rowColour = JsonUtils.getColour(json, "rowColour", rowColour);
        } else {
            if (streamType == StreamType.Offer) {
                rowColour = MallcommApplication.getColorResource(R.color.itemStreamRowOfferColour);
            } else {
                rowColour = Color.WHITE;
            }
        }

        configs = StreamConfigs.parse(JsonUtils.getObjectOrNull(json, "configs"));
        contentData = ContentData.parse(JsonUtils.getObjectOrNull(json, "content_data"));

        // When tags still holds the Collections.emptyList() instance, the content data's tags
        // replace it. Otherwise they are appended after the top-level tags.
        if (tags == Collections.<String>emptyList()) {
            tags = SearchTextUtils.splitTags(contentData.getTags());
        }
        else {
            tags.addAll(SearchTextUtils.splitTags(contentData.getTags()));
        }
    }

    public StreamItem() {
        // Gives configs and contentData objects, so applyConfigs and the content-data-backed
        // getters have something to read. All other fields keep their initializers.
        configs = StreamConfigs.empty();
        contentData = ContentData.empty();
    }

    ///--------------------------------------------------------------------------------------------
    /// Setter methods
    ///--------------------------------------------------------------------------------------------

    public void applyConfigs() {
        // Each handler receives this item in list order, so a later handler works on the item as
        // the earlier ones left it.
        for (ConfigHandler handler : configs.handlers) {
            handler.applyTo(this);
        }
    }

    public void setContent(String content) {
        this.content = (content == null) ? "" : content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = (image == null) ? "" : image;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = (subtitle == null) ? "" : subtitle;
        // Every "#break#" becomes a single space and the ends are trimmed. For example,
        // "Sale#break#Today" becomes "Sale Today", and " Sale#break#" becomes "Sale".
        if (this.subtitle.contains("#break#")) {
            try {
                final String[] params = this.subtitle.split("#break#");
                this.subtitle = this.subtitle.replace("#break#", " ").trim();
                if (params.length >= 1) {
                    params[0] = params[0].trim();
                }
                if (params.length >= 2) {
                    params[1] = params[1].trim();
                }
            } catch (Exception e) {
                MallcommApplication.reportException(e);
                this.subtitle = this.subtitle.replace("#break#", " ").trim();
            }
        }
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail == null ? "" : thumbnail;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    ///--------------------------------------------------------------------------------------------
    /// Computed methods
    ///--------------------------------------------------------------------------------------------

    public boolean isLive() {
        // A start or end of 0 means no bound on that side. For example, start 0 with an end one
        // hour ahead is live, while an end one millisecond in the past is not.
        long startDate = getStartDate();
        long endDate = getEndDate();
        long date = System.currentTimeMillis();

        return ((startDate <= date) || (startDate == 0))
                && ((endDate >= date) || (endDate == 0));
    }

    ///--------------------------------------------------------------------------------------------
    /// Data-locked methods
    ///--------------------------------------------------------------------------------------------

    public int getAnalyticsId() {
        return analyticsId;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getContent() {
        // Non-empty content from contentData overrides the item's own; empty content falls back to
        // the parsed content field.
        String newContent = contentData.getContent();
        return newContent.length() == 0 ? content : newContent;
    }

    public long getCreatedDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(createdDate));
    }

    public long getEndDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(endDate));
    }

    public long getEventStartDate() {
        // Fallback chain: the content data start, then the item's startdate, then its createddate,
        // with a 0 result meaning "try the next". Content data dates go through parseDate, while
        // the item's own dates go through parseUtcDate.
        long timestamp = AppHelper.toMillis(AppHelper.parseDate(contentData.getStartDate()));
        timestamp = timestamp == 0 ? getStartDate() : timestamp;
        return timestamp == 0 ? getCreatedDate() : timestamp;
    }

    public long getEventEndDate() {
        long timestamp = AppHelper.toMillis(AppHelper.parseDate(contentData.getEndDate()));
        // With no event end, the item's end date is used.
        return timestamp == 0 ? getEndDate() : timestamp;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        // Unlike getThumbnail and getFile, this getter turns null into an empty string.
        return image == null ? "" : image;
    }

    public long getLastViewedDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(lastViewedDate));
    }

    public long getModifiedDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(modifiedDate));
    }

    public long getDisplayStartDate() {
        long timestamp = AppHelper.toMillis(AppHelper.parseDate(contentData.getDisplayStartDate()));
        // Same fallback order as getEventStartDate: item start, then created date.
        timestamp = timestamp == 0 ? getStartDate() : timestamp;
        return timestamp == 0 ? getCreatedDate() : timestamp;
    }

    public long getDisplayEndDate() {
        long timestamp = AppHelper.toMillis(AppHelper.parseDate(contentData.getDisplayEndDate()));
        // With no display end, the item's end date is used.
        return timestamp == 0 ? getEndDate() : timestamp;
    }

    public long getPublishDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(publishDate));
    }

    public int getRowColour() {
        return rowColour;
    }

    public long getStartDate() {
        return AppHelper.toMillis(AppHelper.parseUtcDate(startDate));
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        // Same override rule as getContent: a non-empty title from contentData wins.
        String newTitle = contentData.getTitle();
        return (newTitle.length() == 0 ? title : newTitle);
    }

    public boolean hasSubtitle() {
        return getSubtitle().length() > 0;
    }

    public boolean hasThumbnail() {
        // A null thumbnail and an empty one both count as no thumbnail.
        return (thumbnail != null && thumbnail.length() > 0);
    }
}
