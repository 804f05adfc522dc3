/*
 * Builds ChannelOption entries from the reply's JSON array, one for each object element, in server
 * order; the no-argument constructor gives an empty list.
 */
package com.fenvaza.mallcomm.api.stream.consumer.model;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels (consumer types) a centre offers, from centres/app_channels; kept as the signed-in
 * account's settings and offered in the registration channel picker.
 */
public class AccountData {
    private final List<ChannelOption> options = new ArrayList<>();

    public AccountData() {
    }

    public AccountData(ApiResponse response) {
        JSONArray array = response.getJsonArray();
        // A null array or non-object elements leave entries out, so getChannelCount can be 0 even
        // for a successful reply.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = JsonUtils.getObject(array, i);
            if (json != null)
                options.add(new ChannelOption(json));
        }
    }

    public List<ChannelOption> getOptions() {
        return options;
    }

    public int getChannelCount() {
        return options.size();
    }
}
