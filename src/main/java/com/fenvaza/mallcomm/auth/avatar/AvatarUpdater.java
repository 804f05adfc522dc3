/*
 * Sends avatar changes to the server in the background. Upload and removal share finish, which
 * runs on the main thread once the reply arrives. finish shows the reply's error as a toast on
 * failure when a context is at hand, and always ends the main screen's fragment updates.
 */
package com.fenvaza.mallcomm.auth.avatar;

import android.app.Activity;
import android.content.Context;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;


/**
 * Changes the profile picture on the server: uploads a picked image (Base64 in a JSON body to
 * profile/avatar/set) or removes it (profile/avatar/remove), then refreshes the screen.
 */
public class AvatarUpdater {

    /** Uploads the picked image (the image picker hands it over as Base64, under the name url). */
    public static void uploadAvatar(Activity activity, String imageUrl) {
        new ApiRequest<Object>(() -> {
            JSONObject body = new JSONObject();
            // The picked image is sent as-is under "avatar"; nothing here checks its size or
            // format.
            body.put("avatar", imageUrl);
            String url = new AppHelper().buildDefaultUrl("profile/avatar/set");
            return JsonUtils.request(url, HttpMethod.POST, body, true);
        }).enqueue(response -> finish(activity, response));
    }

    public static void removeAvatar(Context context) {
        new ApiRequest<Object>(() -> JsonUtils.request(new AppHelper().buildDefaultUrl("profile/avatar/remove"), true))
                .enqueue(response -> finish(context, response));
    }

    private static void finish(Context context, ApiResponse<Object> response) {
        if (!response.isSuccess() && context != null)
            response.showToast(context);
        // MainActivity may be gone by the time the reply arrives, hence the null check.
        MainActivity main = MainActivity.getInstance();
        if (main != null)
            main.stopFragmentUpdates();
    }
}
