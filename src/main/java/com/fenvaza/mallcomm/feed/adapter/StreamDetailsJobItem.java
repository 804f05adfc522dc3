/*
 * Adds a job's description and centre name to the base details model.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of a job (item_stream_details_job).
 */
public class StreamDetailsJobItem extends StreamDetailsItem {
    public StreamDetailsJobItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public String getDescription() {
        // The item's content serves as the job description.
        return item.getContent();
    }

    /**
     * The centre the job is at: the active account's centre.
     */
    public String getCentreName() {
        // Comes from the active profile summary, not from the stream item.
        return ProfileHelper.getInstance().getProfileSummary().getName();
    }
}
