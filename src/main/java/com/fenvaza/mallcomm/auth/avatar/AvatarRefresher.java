/*
 * Refreshes an avatar view in two steps. First a background request asks the server for the
 * avatar, passing the time of the stored picture, and downloads a new picture when the server
 * reports a different time. Then, on the main thread, the view shows the file if one exists, or
 * else the profile initials in the reply's colours. The stored time lives in the private "Avatar"
 * preferences and is written only together with a download.
 */
package com.fenvaza.mallcomm.auth.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.config.AvatarData;
import com.fenvaza.mallcomm.views.AvatarView;

import org.json.JSONObject;

import java.io.File;

/**
 * Brings an AvatarView up to date: asks profile/avatar/get whether the picture changed since the
 * stored time, downloads a new one into the avatar file, and shows the picture, or the initials in
 * the server's colours when there is none.
 */
public class AvatarRefresher {
    private static final String PREFS = "Avatar";
    private static final String KEY_TIMESTAMP = "avatar_timestamp";

    public static void refresh(final AvatarView view) {
        final SharedPreferences prefs = MallcommApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final ProfileHelper profileHelper = ProfileHelper.getInstance();
        final File cached = profileHelper.getAvatarFile();
        // Without a cached file the time sent is 0, so any reported time other than 0 starts a
        // download, even if the preference still holds an old value.
        final long timestamp = cached != null && cached.exists() ? prefs.getLong(KEY_TIMESTAMP, 0) : 0;

        new ApiRequest<AvatarData>(() -> {
            ApiResponse<AvatarData> response = ApiEndpoints.Profile.getAvatar(timestamp).execute();
            JSONObject result = response.getResultObject();
            if (response.isSuccess() && result != null) {
                long newTimestamp = result.optLong("avatar_timestamp", 0);
                // A download happens only when the reply has a url and a different time. For
                // example, a stored 1700 and a reply of 1700 leave the file as it is.
                if (result.has("url") && newTimestamp != timestamp) {
                    profileHelper.downloadAvatar(JsonUtils.getString(result, "url"));
                    // The new time is saved after downloadAvatar returns, so the next refresh
                    // sends it.
                    prefs.edit().putLong(KEY_TIMESTAMP, newTimestamp).apply();
                }
                // The reply is kept even when nothing was downloaded, because its colours feed the
                // initials fallback.
                response.setValue(new AvatarData(result));
            }
            return response;
        }).enqueue(response -> {
            File file = profileHelper.getAvatarFile();
            if (file != null && file.exists()) {
                view.setImage(Uri.fromFile(file));
            } else {
                // A failed request carries no value, so the initials get the default AvatarData
                // colours.
                AvatarData colours = response.getValue() != null ? response.getValue() : new AvatarData();
                view.setAvatarData(profileHelper.getInitials(), colours);
            }
            // Both loading states end whatever the outcome of the request.
            view.stopLoadingAnimation();
            view.finishRefresh();
        });
    }
}
