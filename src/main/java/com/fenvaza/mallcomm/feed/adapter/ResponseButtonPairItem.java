/*
 * Puts a stream item's NO and YES ResponseButtonItems into one row, and gives the row a fixed id.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * The yes and no reply buttons of a stream item in one row (item_response_button_pair).
 */
public class ResponseButtonPairItem implements Identifiable {
    private final ResponseButtonItem firstButton;
    private final ResponseButtonItem secondButton;

    public ResponseButtonPairItem(StreamItem item) {
        // NO is built first, so it is the first button and YES the second.
        firstButton = new ResponseButtonItem(item, ResponseButtonItem.Answer.NO);
        secondButton = new ResponseButtonItem(item, ResponseButtonItem.Answer.YES);
    }

    /**
     * The single buttons take ids 0 and 1, so the pair takes 2.
     */
    @Override
    public int getId() {
        // Every pair returns 2, whatever its stream item.
        return 2;
    }

    public ResponseButtonItem getFirstButton() {
        return firstButton;
    }

    public ResponseButtonItem getSecondButton() {
        return secondButton;
    }
}
