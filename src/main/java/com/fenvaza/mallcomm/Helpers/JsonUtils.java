/*
 * Reads values out of org.json objects without throwing, and runs the app's HTTP calls that return
 * JSON. Every fetch goes through call. It opens a connection from ConnectionFactory, adds the
 * session token from SessionManager when asked, sends an optional JSON body, and keeps only an
 * object or array reply, with its status code, in a ParseResult. request wraps that result in an
 * ApiResponse, parseResponse turns it into a JSONObject or null, and getJson turns it into a
 * JSONObject or an IOException. The getters share one rule: a missing key or a JSON null gives the
 * caller's default.
 */
package com.fenvaza.mallcomm.Helpers;

import android.graphics.Color;

import com.fenvaza.mallcomm.Helpers.NetworkUtils.ConnectionFactory;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.http.HttpMethod;
import com.fenvaza.mallcomm.data.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe readers of JSON values (a missing or mistyped value gives the default: "" for text, 0
 * for numbers, null for objects), and the HTTP calls that fetch JSON from the API.
 */
public class JsonUtils {

    /** A reply body (a JSONObject, a JSONArray, or null when unreadable) and its HTTP code. */
    public static class ParseResult {
        private final Object data;
        private final int httpCode;

        ParseResult(Object data, int httpCode) {
            this.data = data;
            this.httpCode = httpCode;
        }

        public Object getData() {
            return data;
        }

        public int getHttpCode() {
            return httpCode;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // A number such as 5 comes back as the text "5", since optString converts values that are
        // not strings.
        if (json == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optString(key, defaultValue);
    }

    public static String getStringWithDefault(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    /**
     * The default here is null rather than "", so callers can tell a missing key from an empty
     * value.
     */
    public static String getStringOrNull(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getOptionalString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * Builds a new list on each call. A missing key, or a value that is not an array, returns
     * defaultValue itself, and items that are not strings are turned into text by optString.
     */
    public static List<String> getStringList(JSONObject json, String key, List<String> defaultValue) {
        JSONArray array = getArray(json, key);
        if (array == null) return defaultValue;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // isNull is also true for a missing key, so no has check is needed. optInt then accepts
        // numeric text, so "12" gives 12 and 3.9 gives 3, while unreadable text gives the default.
        if (json == null || json.isNull(key)) return defaultValue;
        return json.optInt(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static Integer getIntegerOrNull(JSONObject json, String key) {
        // There is no default value here: getInt throws on text that is not a number, and that
        // failure becomes null.
        if (json == null || json.isNull(key)) return null;
        try {
            return json.getInt(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return optBoolean(json, key, false);
    }

    /** true, "true" and any non-zero number read as true. */
    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || json.isNull(key)) return defaultValue;
        Object value = json.opt(key);
        // Numbers are cut to an int before the test, so 2 and -1 read as true but 0 and 0.5 read
        // as false.
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        // The text "1" counts as true. Other text falls through to optBoolean, which accepts
        // "true" or "false" and otherwise gives the default, so "yes" gives defaultValue.
        if ("1".equals(value)) return true;
        return json.optBoolean(key, defaultValue);
    }

    /** A colour written "#RRGGBB", "#AARRGGBB" or without the "#". */
    public static int getColour(JSONObject json, String key, int defaultValue) {
        String value = getString(json, key, "").trim();
        if (value.isEmpty()) return defaultValue;
        try {
            // A "#" is added when it is missing, so "ff0000" is read as "#ff0000". Colour names
            // such as "red" then fail as "#red" and, like any unreadable value, give the default.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** A date written "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when missing or unreadable. */
    public static Date getDate(JSONObject json, String key) {
        String value = getString(json, key, "");
        // The longer pattern is tried first because parse reads from the start of the text and
        // ignores whatever follows; trying "yyyy-MM-dd" first would accept a full timestamp and
        // drop its time. Text that matches neither pattern, including an empty value, ends in
        // null. Both patterns parse in the device's default time zone.
        for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
            try {
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json != null ? json.optJSONObject(key) : null;
    }

    public static JSONObject getObject(JSONArray json, int index) {
        return json != null ? json.optJSONObject(index) : null;
    }

    public static JSONObject getObjectOrNull(JSONObject json, String key) {
        return getObject(json, key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json != null ? json.optJSONArray(key) : null;
    }

    public static JSONObject getArrayItem(JSONArray array, int index) {
        return getObject(array, index);
    }

    /**
     * This overload and fetch make the same GET with no body; only the four-argument request lets
     * a caller choose the method and the body.
     */
    public static ApiResponse request(String url, boolean withProfile) {
        return request(url, HttpMethod.GET, null, withProfile);
    }

    public static ApiResponse fetch(String url, boolean withProfile) {
        return request(url, HttpMethod.GET, null, withProfile);
    }

    /**
     * Calls the url and wraps its reply; a failed connection gives a NetworkIssue response holding
     * the exception. withProfile sends the signed-in session's token with the request.
     */
    public static ApiResponse request(String url, HttpMethod method, JSONObject body, boolean withProfile) {
        try {
            return ApiResponse.fromResult(call(url, method, body, withProfile));
        } catch (IOException e) {
            // Only IOException is caught, and that includes a malformed url. The error response is
            // built from no JSON and carries the exception.
            ApiResponse response = ApiResponse.fromJson(null);
            return response.setError(e);
        }
    }

    /** The reply of a GET as a JSONObject, or null when there is none. */
    public static JSONObject parseResponse(String url) {
        try {
            // Always sends the token when one is stored. An array reply, an error reply without a
            // JSON object, or a failed connection all give null.
            Object data = call(url, HttpMethod.GET, null, true).getData();
            return data instanceof JSONObject ? (JSONObject) data : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static JSONObject getJson(String url) throws IOException {
        // Makes the same call as parseResponse, but a missing object becomes an IOException naming
        // the url, so callers handle a single failure path.
        Object data = call(url, HttpMethod.GET, null, true).getData();
        if (data instanceof JSONObject) return (JSONObject) data;
        throw new IOException("No JSON object from " + url);
    }

    static ParseResult call(String url, HttpMethod method, JSONObject body, boolean withProfile) throws IOException {
        HttpURLConnection connection = ConnectionFactory.getInstance().openConnection(new URL(url));
        try {
            connection.setRequestMethod(method.name());
            // The token is read on every call but sent only when withProfile is set and the token
            // is not empty.
            String token = SessionManager.getInstance().getToken();
            if (withProfile && token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // A body makes the call write output. It is sent as UTF-8 JSON text, and the output
            // stream is closed before the response code is requested.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream. That stream can be null when
            // the server sent no body, and that case is read as empty text.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? readAll(in) : "";
            Object data = null;
            try {
                // nextValue reads only the first value. An empty reply throws and is logged, while
                // a bare word or number parses without error but is dropped below; in both cases
                // data ends up null.
                data = new JSONTokener(text).nextValue();
            } catch (Exception e) {
                MallcommApplication.log("JsonUtils", "No JSON in reply of " + url);
            }
            // Only an object or an array is kept, so getData never holds a String or a Number.
            return new ParseResult(data instanceof JSONObject || data instanceof JSONArray ? data : null, code);
        } finally {
            // The connection is closed even when writing, reading or parsing fails.
            connection.disconnect();
        }
    }

    static String readAll(InputStream in) throws IOException {
        // Closes the stream it is given.
        try (InputStream input = in) {
            // All bytes are gathered before decoding, so a multibyte UTF-8 character split across
            // two 8192-byte reads still decodes whole. The loop ends when read returns -1 at the
            // end of the stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
