/*
 * Extends the item view model with binding helpers and with the lists of extra rows drawn around
 * an item: action buttons, response buttons, linked sub-items and a section header. Buttons from
 * the item's configuration are grouped in pairs, and getTopItems and getBottomItems split them by
 * stream type and by a resource flag. Subclasses turn off grouping or links by overriding
 * allowsGrouping and allowsLinks, which every list builder consults first.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.Helpers.ListFilter;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.stream.StreamType;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;
import com.fenvaza.mallcomm.items.views.SectionHeader;
import com.fenvaza.mallcomm.core.Identifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for subclassing items. For parts of the application where only {@link ItemViewModel} items - with no subclasses - are expected,
 * {@link ItemViewModel} should be used.
 */
public class ItemsViewModel extends ItemViewModel {

    public ItemsViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }


    /**
     * Static so it can serve as a view binding adapter; a null model or a layout without the image
     * view leaves the view unchanged.
     */
    public static void bindImage(View view, ItemsViewModel viewModel) {

        if (viewModel == null) {
            return;
        }

        final AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.image);
        if (imageView == null) {
            return;
        }

        FrameLayout imageLayout = (FrameLayout) view.findViewById(R.id.parent_image);
        imageView.setAdjustViewBounds(false);
        if (viewModel.getScaleType() != null) {
            imageView.setScaleType(viewModel.getScaleType());
        }

        String imageUrl = viewModel.item.getImage();

        // An empty image URL hides the whole image frame rather than showing a placeholder.
        if (imageUrl.equals("")) {
            if (imageLayout != null) {
                imageLayout.setVisibility(View.GONE);
            }
        } else {
            // The frame height is three fifths of the screen width; for example, 1080 px wide
            // gives 648 px.
            int bridgeImageHeight = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 5.0f * 3.0f);

            if (imageLayout != null) {
                setViewHeight(imageLayout, bridgeImageHeight);
            }
            ImageLoader.getInstance().load(imageUrl).into(imageView);
        }


        // Listeners are cleared in the other branch so a recycled row does not keep a click
        // handler from a previous item.
        if (viewModel.hasLocalFile()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.openItem();
                }
            };
            imageView.setOnClickListener(listener);

            if (imageLayout != null) {
                imageLayout.setOnClickListener(listener);
            }

        } else {
            imageView.setOnClickListener(null);
            if (imageLayout != null) {
                imageLayout.setOnClickListener(null);
            }
        }

    }

    private static void setViewHeight(View imageLayout, int bridgeImageHeight) {
        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        params.height = bridgeImageHeight;
        imageLayout.setLayoutParams(params);
    }

    public String getSubtitle() {
        return subtitle.getValue();
    }

    /**
     * The title header shows only when there is a title.
     */
    public boolean isVisible() {
        return getTitle().length() > 0;
    }

    /**
     * Override if the sublisting only applies to a subset of items.
     */
    public boolean allowsGrouping() {
        return true;
    }

    /**
     * Override if the item type has its own links.
     */
    public boolean allowsLinks() {
        return true;
    }

    public List<Identifiable> getChildItems() {
        return buildItems(item.configs.buttons);
    }

    /**
     * Buttons are paired in order, and an odd last button gets its own handler. Example: five
     * buttons give pairs 0–1 and 2–3 plus a single handler for button 4, three rows in all. The
     * result is empty when grouping is off or there are no buttons.
     */
    public List<Identifiable> buildItems(List<ConfigHandler> buttons) {
        if (allowsGrouping()) {
            int size = buttons.size();
            if (size > 0) {
                List<Identifiable> items = new ArrayList<>();
                for (int i = 0; i < size; i += 2) {
                    if (i + 1 < size) {
                        items.add(new ActionButtonsItem(item, buttons.get(i), buttons.get(i + 1)));
                    } else {
                        items.add(new SegueHandler(item, buttons.get(i)));
                    }
                }
                return items;
            }
        }
        return Collections.<Identifiable>emptyList();
    }

    public List<Identifiable> getTopItems(StreamType streamType) {
        // For events with "my events" turned on, every button row moves to the bottom list
        // instead.
        if (StreamType.Event == streamType && DeviceUtils.isMyEventsEnabled()) {
            return Collections.emptyList();
        } else if (MallcommApplication.getBooleanResource(R.bool.qr_code_buttons_at_top)) {
            return buildItems(ListFilter.filter(item.configs.buttons,
                    b -> b.getSegue() != ConfigHandler.Segue.segue_qr_code));
        }
        return getChildItems();
    }

    public List<Identifiable> getBottomItems(StreamType streamType) {
        if (StreamType.Event == streamType && DeviceUtils.isMyEventsEnabled()) {
            return getChildItems();
        } else if (MallcommApplication.getBooleanResource(R.bool.qr_code_buttons_at_top)) {
            return buildItems(ListFilter.filter(item.configs.buttons,
                    b -> b.getSegue() == ConfigHandler.Segue.segue_qr_code));
        }

        // Without either case above, all button rows appear in the top list.
        return Collections.emptyList();
    }

    public List<Identifiable> getLinkItems() {
        // Both a yes and a no label give one combined pair row; a single label gives one row for
        // that answer; empty or null labels count as absent.
        if (allowsLinks()) {
            boolean hasButtonNo = item.buttonNo != null && item.buttonNo.length() > 0;
            boolean hasButtonYes = item.buttonYes != null && item.buttonYes.length() > 0;

            if (hasButtonNo && hasButtonYes) {
                return Collections.<Identifiable>singletonList(new ResponseButtonPairItem(item));
            } else if (hasButtonNo) {
                return Collections.<Identifiable>singletonList(new ResponseButtonItem(item, ResponseButtonItem.Answer.NO));
            } else if (hasButtonYes) {
                return Collections.<Identifiable>singletonList(new ResponseButtonItem(item, ResponseButtonItem.Answer.YES));
            }
        }

        return Collections.emptyList();
    }

    public List<Identifiable> buildSubItems(int position, Category category, List<StreamItem> subItems) {
        // Only sub-items with the same stream type as this item are added, but the header is added
        // whenever the list is non-empty, so it can stand alone if none match.
        if (subItems != null && subItems.size() > 0) {
            List<Identifiable> items = new ArrayList<>();
            items.add(new SectionHeader(0, item.streamType.getViewMoreLabel()));
            for (StreamItem subItem : subItems) {
                if (item.streamType == subItem.streamType) {
                    items.add(new StreamRowLinkedItem(position, category, subItem));
                }
            }
            return items;
        } else {
            return Collections.emptyList();
        }

    }

    /**
     * A time of 0 or less means that date is unset. The start date is shown first and the end date
     * last in the range text; a started item shows "Now" for its start.
     */
    public String getDateRangeText() {
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = item.getEventStartDate();
        long endTime = item.getEventEndDate();

        String now = MallcommApplication.getStringResource(R.string.time_now);
        String dateFormat =AppHelper.getDateFormat();

        if (startTime > 0 && endTime > 0) {
            if (currentTimeMillis >= startTime) {
                return now + " - " + formatDateRange(endTime, dateFormat, null);
            }
            return formatDateRange(startTime, dateFormat, null) + " - " + formatDateRange(endTime, dateFormat, null);
        } else if (startTime > 0) {
            if (currentTimeMillis >= startTime) {
                return now;
            }
            return AppHelper.formatDate(startTime, dateFormat);
        } else if (endTime > 0) {
            if (currentTimeMillis <= endTime) {
                return now + " - " + formatDateRange(endTime, dateFormat, null);
            }
            return "* - " + formatDateRange(endTime, dateFormat, null);
        } else {
            return now;
        }
    }

    /**
     * Every caller passes a null separator, so only the date part is returned; a non-null
     * separator would append the time of the same instant after it.
     */
    private String formatDateRange(long eventEndDate, String dateFormat, String separator) {
        if (separator != null) {
            return AppHelper.formatDate(eventEndDate, dateFormat) + separator + AppHelper.formatTime(eventEndDate);
        }
        return AppHelper.formatDate(eventEndDate, dateFormat);
    }
}
