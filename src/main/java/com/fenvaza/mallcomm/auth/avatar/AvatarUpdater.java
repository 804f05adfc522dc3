package com.fenvaza.mallcomm.auth.avatar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Changes the profile picture on the server: uploads a picked image (Base64 in a JSON body to
 * profile/avatar/set) or removes it (profile/avatar/remove), then refreshes the screen.
 */
public class AvatarUpdater {

    /** Uploads the image at the URL (a content or file URI from the image picker). */
    public static void uploadAvatar(Activity activity, String imageUrl) {
        new ApiRequest<Object>(() -> {
            JSONObject body = new JSONObject();
            body.put("avatar", readBase64(imageUrl));
            String url = new AppHelper().buildDefaultUrl("profile/avatar/set");
            return JsonUtils.request(url, HttpMethod.POST, body, true);
        }).enqueue(response -> finish(activity, response));
    }

    public static void removeAvatar(Context context) {
        new ApiRequest<Object>(() -> JsonUtils.request(new AppHelper().buildDefaultUrl("profile/avatar/remove"), true))
                .enqueue(response -> finish(context, response));
    }

    private static String readBase64(String imageUrl) throws Exception {
        Uri uri = Uri.parse(imageUrl);
        if (uri.getScheme() == null)
            uri = Uri.fromFile(new java.io.File(imageUrl));
        try (InputStream in = MallcommApplication.getInstance().getContentResolver().openInputStream(uri)) {
            if (in == null)
                throw new java.io.FileNotFoundException(imageUrl);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    private static void finish(Context context, ApiResponse<Object> response) {
        if (!response.isSuccess() && context != null)
            response.showToast(context);
        MainActivity main = MainActivity.getInstance2();
        if (main != null)
            main.stopFragmentUpdates();
    }
}
