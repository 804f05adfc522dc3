/*
 * Turns files shared into the app into the two things the share flow needs: the set of their MIME
 * types, used to pick categories that accept them, and an upload request for the chosen category.
 * Both methods resolve types through the activity's ContentResolver. The request only defines its
 * work in a lambda, so the files are read and the server is called only when ApiRequest runs that
 * lambda, not when buildRequest returns.
 */
package com.fenvaza.mallcomm.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.FilePicker;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.stream.Category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares content shared from other apps: the MIME types that pick the categories able to take
 * it, and the upload of the files to the chosen category (quickshare/upload).
 */
public class ShareHelper {

    /** The distinct MIME types of the shared files, in order; unknown types are left out. */
    public static List<String> buildCategoryList(Activity activity, List<Uri> uris) {
        List<String> mimeTypes = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris) {
            String type = resolver.getType(uri);
            // Unknown types (getType gives null) are dropped and repeats are skipped, so two JPEGs
            // and a PDF give image/jpeg followed by application/pdf.
            if (type != null && !mimeTypes.contains(type)) {
                mimeTypes.add(type);
            }
        }
        return mimeTypes;
    }

    /**
     * Uploads the files to the category as JSON ("categoryid", "files": [{"name", "mime_type",
     * "data" (Base64)}]); a successful reply's value is its result object as text, which the
     * category's page is then opened with.
     */
    public static ApiRequest<String> buildRequest(Activity activity, Category category, List<Uri> uris) {
        final ContentResolver resolver = activity.getContentResolver();
        return new ApiRequest<>(() -> {
            JSONArray files = new JSONArray();
            for (Uri uri : uris) {
                JSONObject file = new JSONObject();
                // org.json removes a key that is put with a null value, so a URI with no last path
                // segment or no known type sends no name or mime_type.
                file.put("name", uri.getLastPathSegment());
                file.put("mime_type", resolver.getType(uri));
                // Each file is read whole into memory and encoded without line breaks, so the body
                // is about a third larger than the files together.
                file.put("data", Base64.encodeToString(FilePicker.read(resolver, uri), Base64.NO_WRAP));
                files.put(file);
            }
            JSONObject body = new JSONObject();
            body.put("categoryid", category.id);
            body.put("files", files);
            String url = new AppHelper().buildDefaultUrl("quickshare/upload", "categoryid=" + category.id);
            ApiResponse<String> response = JsonUtils.request(url, HttpMethod.POST, body, true);
            // Only a successful reply that has a result object gets a value; any other response
            // goes back unchanged for the caller to handle.
            if (response.isSuccess() && response.getResultObject() != null) {
                response.setValue(response.getResultObject().toString());
            }
            return response;
        });
    }
}
