/*
 * Reads the background image URL from the reply's result object at construction and wraps it in a
 * BackgroundConfig only when there is one.
 */
package com.fenvaza.mallcomm.api.stream.theme.app;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.stream.theme.image.BackgroundConfig;

import org.json.JSONObject;

/**
 * A centre's app theme (app_config/theme): for now the intro background image.
 */
public class ThemeConfig {
    private final BackgroundConfig backgroundConfig;

    public ThemeConfig(ApiResponse response) {
        JSONObject result = response.getResultObject();
        String imageUrl = JsonUtils.getString(result, "background_image", "");
        // An empty URL leaves the config null instead of wrapping an empty address.
        backgroundConfig = imageUrl.isEmpty() ? null : new BackgroundConfig(imageUrl);
    }

    /** The background, or null when the theme has none. */
    public BackgroundConfig getBackgroundConfig() {
        return backgroundConfig;
    }
}
