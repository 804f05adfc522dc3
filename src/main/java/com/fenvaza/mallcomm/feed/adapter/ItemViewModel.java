/*
 * Base view model for a single feed item, combining the item's data with per-row LiveData for the
 * subtitle, the show-time flag and the read state inherited from the base class. The constructor
 * gives the base class suppliers that load the favourite and read records for this position and
 * item. Changing showTime recomputes subtitle through a permanent observer. Other methods answer
 * search and tag queries, format relative times and HTML, and open the item's document through the
 * download task when the main activity is available.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Analytics;
import com.fenvaza.mallcomm.DataBaseWithORM.DBFavourite;
import com.fenvaza.mallcomm.DataBaseWithORM.DBRead;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DensityUtils;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.feed.events.ItemEvent;
import com.fenvaza.mallcomm.items.views.FavouriteStarStyle;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ItemViewModel extends BaseItemViewModel {

    public final MutableLiveData<String> subtitle = new MutableLiveData<String>();
    public final MutableLiveData<Boolean> showTime = new MutableLiveData<Boolean>();

    public final StreamItem item;

    public ItemViewModel(final int position, final Category category, final StreamItem item) {
        // The favourite supplier returns the stored record or a new unsaved one, so callers always
        // get a non-null favourite.
        super(position, category, () -> {
            DBFavourite favourite = DBFavourite.find(position, item);
            if (favourite == null) {
                favourite = new DBFavourite(position, item);
            }
            return favourite;
        }, () -> DBRead.get(position, item));
        this.item = item;
        // showTime is set before the observer is attached, so the subtitle is built explicitly on
        // the next line and again on each later change.
        this.showTime.setValue(category.showTime);
        subtitle.setValue(buildSubtitle(category.showTime));

        // Listen to changes in 'show time' and recompute subtitle when these happen.
        this.showTime.observeForever(value -> subtitle.setValue(buildSubtitle(value)));
    }

    /**
     * Joins the relative time and the item's subtitle with " - " only when both are non-empty.
     * Example: time "T" and subtitle "S" give "T - S"; time hidden and subtitle "S" give "S"; both
     * empty give "".
     */
    private String buildSubtitle(Boolean showTime) {
        String itemSubtitle = item.subtitle;
        String timeString = showTime != null && showTime ? formatTime() : null;
        StringBuilder subtitleStringBuilder = new StringBuilder();
        if (timeString != null && !timeString.contentEquals("")) {
            subtitleStringBuilder.append(timeString);
        }
        if (timeString != null && !timeString.contentEquals("") && itemSubtitle != null && !itemSubtitle.contentEquals("")) {
            subtitleStringBuilder.append(" - ");
        }
        if (itemSubtitle != null && !itemSubtitle.contentEquals("")) {
            subtitleStringBuilder.append(itemSubtitle);
        }
        return subtitleStringBuilder.toString();
    }

    /**
     * A null tag matches every item; otherwise the tag must equal one of the item's tags, ignoring
     * case, so a partial tag does not match.
     */
    public static boolean containsTag(StreamItem item, String tag) {
        if (tag == null) {
            return true;
        }
        for (String itTag : item.tags) {
            if (tag.equalsIgnoreCase(itTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the publish date, then the start date, then the later of the created and modified
     * dates, treating values of 0 or less as unset. Example: publish 0, start 0, created 1000 and
     * modified 5000 give 5000 ms, returned as 5 seconds.
     */
    private long getTimeSeconds() {
        long timeMillis = item.getPublishDate();
        if (timeMillis <= 0) {
            timeMillis = item.getStartDate();
            long alt = item.getCreatedDate();
            long alt2 = item.getModifiedDate();
            if (timeMillis <= 0) {
                timeMillis = alt > alt2 ? alt : alt2;
            }
        }
        return timeMillis / 1000;
    }

    private String formatTime() {
        return AppHelper.timeAgo(getTimeSeconds());
    }

    public boolean isAvailable() {
        return item.isLive();
    }

    public boolean isFeatured() {
        // The exclusive, important and pinned fields count as set only when they equal exactly 1.
        return item.exclusive == 1;
    }

    public boolean isHighlighted() {
        return item.important == 1;
    }

    public boolean isPinned() {
        return item.pinned == 1;
    }

    public void postItemEvent() {
        EventBus.getDefault().post(new ItemEvent(this));
    }

    public void openItem() {
        MainActivity originalActivity = MainActivity.getInstance();
        // Nothing happens, not even marking as read, when no main activity instance exists or the
        // item's file fails validation.
        if (originalActivity != null && DocumentDownloadTask.validateItemFile(item)) {
            markRead();
            DocumentDownloadTask.openItem(originalActivity, item);
        }
    }

    public void markRead() {
        // Analytics is recorded before the read LiveData flips, on every call, including repeated
        // opens.
        Analytics.trackRead(item);
        // Mark the item as read
        read.setValue(true);
    }

    @Override
    public boolean hasTag(String filter) {
        return containsTag(item, filter);
    }

    @Override
    public boolean matches(String constraint) {
        // A null constraint matches all items; otherwise the title, subtitle, tags (whole-tag,
        // case-insensitive) and content are tried in that order, and the first hit wins.
        if (constraint == null || SearchTextUtils.containsText(item.title, constraint))
            return true;
        if (SearchTextUtils.containsText(item.subtitle, constraint))
            return true;
        if (hasTag(constraint))
            return true;
        if (SearchTextUtils.containsText(item.content, constraint))
            return true;
        return false;
    }

    @Override
    public int getCount() {
        // Returns the item's id rather than any count.
        return item.getId();
    }

    @Override
    public FavouriteStarStyle createView() {
        return FavouriteStarStyle.forItem(category, item);
    }

    public String getTimeText() {
        Boolean showTime = this.showTime.getValue();
        return showTime != null && showTime ? formatTime() : "";
    }

    public String getContent() {
        return item.content;
    }

    public void openFile(DocumentDownloadTask.Callback callback) {
        MainActivity originalActivity = MainActivity.getInstance();
        if (originalActivity != null && DocumentDownloadTask.validateItemFile(item)) {
            markRead();
            DocumentDownloadTask.openItemWithCallback(originalActivity, item, callback);
        }
    }

    public File getFile() {
        String imageUrl = item.getFile();
        File file = null;
        // Returns null when the item has no file URL; otherwise returns the cache location, which
        // may not exist on disk yet.
        if (imageUrl != null) {
            file = DocumentDownloadTask.getCacheFile(MallcommApplication.getInstance(), imageUrl);
        }

        return file;
    }

    public String getCategoryName() {
        // Only featured items carry a label, taken from the stream type's exclusive label.
        return this.isFeatured() ? item.streamType.getExclusiveLabel() : "";
    }

    public String getHtmlContent() {
        StringBuilder htmlBuilder = new StringBuilder();
        // Phones in portrait get a white page background; tablets and landscape layouts get none.
        // Margins and padding are zeroed in both cases.
        if (!DeviceUtils.isTablet() && !DeviceUtils.isLandscape()) {
            htmlBuilder.append("<html><head><style>html,body{padding:0;margin:0;background-color:#fff;}</style></head><body>");
        }
        else {
            htmlBuilder.append("<html><head><style>html,body{padding:0;margin:0;}</style></head><body>");
        }
        htmlBuilder.append(getContent()).append("</body></html>");

        return htmlBuilder.toString();
    }

    public ImageView.ScaleType getScaleType() {
        return MallcommApplication.getBooleanResource(R.bool.item_image_fit_full) ? ImageView.ScaleType.CENTER_CROP
                : ImageView.ScaleType.FIT_CENTER;
    }

    public String getThumbnailUrl() {
        return item.getThumbnail();
    }

    public CharSequence getTitle() {
        return item.getTitle();
    }

    public CharSequence getTitleWithPin() {
        // The title is followed by two spaces and the pin icon's span covers the last one. The
        // size is 14 dp rounded to the nearest pixel; for example, a density of 2 gives 28 + 0.5,
        // truncated to 28 px.
        if (isPinned()) {
            SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
            spanStringBuilder.append(item.getTitle()).append("  ");
            Drawable drawable = MallcommApplication.getInstance().getResources().getDrawable(R.drawable.pinned_icon);
            int size = (int) (DensityUtils.dpToPx(14.0f, MallcommApplication.getInstance()) + 0.5f);
            drawable.setBounds(0, 0, size, size);
            spanStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spanStringBuilder.length() - 1, spanStringBuilder.length(), 0);
            return spanStringBuilder;
        }
        return getTitle();
    }

    public boolean hasTime() {
        // False whenever showTime is off or the relative time text is empty.
        return getTimeText().length() > 0;
    }

    public boolean hasLocalFile() {
        return DocumentDownloadTask.isViewableUrl(item.getFile());
    }

    public boolean isFileAvailable() {
        return DocumentDownloadTask.isImageUrl(item.getFile());
    }
}
