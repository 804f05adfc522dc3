/*
 * Adds nothing to PdfViewModel; it passes position, category and stream item straight through.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The details page of an item whose file is a document to download (item_stream_details_document).
 */
public class StreamDetailsDocumentItem extends PdfViewModel {
    public StreamDetailsDocumentItem(int position, Category category, StreamItem item) {
        super(position, category, item);
    }
}
