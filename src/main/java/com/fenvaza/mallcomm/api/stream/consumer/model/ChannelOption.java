/*
 * Reads one channel entry into an AppChannel and a description.
 */
package com.fenvaza.mallcomm.api.stream.consumer.model;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.stream.AppChannel;

import org.json.JSONObject;

/**
 * One channel of a centre (centres/app_channels): its consumer type and a description for the
 * channel picker.
 */
public class ChannelOption {
    private final AppChannel consumerType;
    private final String description;

    public ChannelOption(JSONObject json) {
        JSONObject type = JsonUtils.getObject(json, "consumer_type");
        // The consumer type is read from a nested "consumer_type" object or, when that is absent,
        // from the entry itself, so both reply shapes give a key and title.
        consumerType = new AppChannel(type != null ? type : json);
        description = JsonUtils.getString(json, "description", "");
    }

    public AppChannel getConsumerType() {
        return consumerType;
    }

    public String getDescription() {
        return description;
    }
}
