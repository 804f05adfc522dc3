/*
 * Parses the reply's JSON array into stream items once, at construction, with
 * StreamItem.parseList, and getItems returns that same list.
 */
package com.fenvaza.mallcomm.api.response;

import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.util.List;

/**
 * One page of stream items from content/get or content/search: the valid items of the reply's
 * "results" array, in server order.
 */
public class StreamPage {
    private final List<StreamItem> items;

    public StreamPage(ApiResponse response) {
        items = StreamItem.parseList(response.getJsonArray());
    }

    public List<StreamItem> getItems() {
        return items;
    }
}
