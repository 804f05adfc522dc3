package backend;

import org.json.JSONObject;

import java.util.Map;

/** The backend stand-in's paths for the main screen: tab bar, side bar, more menu, settings. */
class Shell {
    static void register(Backend backend) {
        JSONObject db = backend.db;
        backend.route("app_config/bottom_bar/get", (q, b) -> newer(q, "timestamp", profile(db, q, db.getJSONObject("bottom_bar"))));
        backend.route("app_config/more_menu/get", (q, b) -> newer(q, "timestamp", profile(db, q, db.getJSONObject("more_menu"))));
        backend.route("app_config/sidebar/get", (q, b) -> profile(db, q, db.getJSONArray("sidebar")));
        // the picture's time and address when there is one, and the colours of the initials
        backend.route("profile/avatar/get", (q, b) -> {
            JSONObject avatar = db.getJSONObject("avatars").optJSONObject(SignIn.profile(db, q).optString("id"));
            return avatar != null ? avatar : new JSONObject().put("avatar_timestamp", 0)
                    .put("background_colour", "#5C6BC0").put("text_colour", "#FFFFFF");
        });
    }

    /** The config, or null (keep your copy) when the app's copy is as new as it. */
    static Object newer(Map<String, String> query, String key, JSONObject config) {
        return Long.parseLong(query.getOrDefault(key, "0")) >= config.optLong("timestamp") ? null : config;
    }

    /** The config, for a request of a signed-in session only. */
    static <T> T profile(JSONObject db, Map<String, String> query, T config) throws Exception {
        SignIn.profile(db, query);
        return config;
    }
}
