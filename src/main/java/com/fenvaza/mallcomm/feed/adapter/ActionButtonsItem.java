/*
 * Pairs two SegueHandler buttons into one row model. Both are built from the same stream item or
 * the same local, each with its own config. The row's identity is taken from the first button's
 * id.
 */
package com.fenvaza.mallcomm.feed.adapter;

import com.fenvaza.mallcomm.core.Identifiable;
import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.StreamItem;
import com.fenvaza.mallcomm.stream.config.ConfigHandler;

/**
 * Two action buttons side by side in one row (item_action_button_pair), for a stream item or a
 * local; each button runs its own configured action.
 */
public class ActionButtonsItem implements Identifiable {
    private final SegueHandler firstButton;
    private final SegueHandler secondButton;

    /**
     * Both buttons get the same stream item; only the config differs.
     */
    public ActionButtonsItem(StreamItem item, ConfigHandler first, ConfigHandler second) {
        firstButton = new SegueHandler(item, first);
        secondButton = new SegueHandler(item, second);
    }

    /**
     * The local version: both buttons act on the same local, each with its own config.
     */
    public ActionButtonsItem(CentreInfo local, ConfigHandler first, ConfigHandler second) {
        firstButton = new SegueHandler(local, first);
        secondButton = new SegueHandler(local, second);
    }

    /**
     * Keyed by the first button, since a button appears in one row only.
     */
    @Override
    public int getId() {
        return firstButton.getId();
    }

    public SegueHandler getFirstButton() {
        return firstButton;
    }

    public SegueHandler getSecondButton() {
        return secondButton;
    }
}
