/*
 * Wraps the stream items that StreamItem.parseList builds from the reply's JSON array; getItems
 * returns that same list.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.util.List;

/**
 * The stream items of a list reply such as events/attending (the user's events).
 */
public class StreamList {
    private final List<StreamItem> items;

    public StreamList(ApiResponse response) {
        items = StreamItem.parseList(response.getJsonArray());
    }

    public List<StreamItem> getItems() {
        return items;
    }
}
