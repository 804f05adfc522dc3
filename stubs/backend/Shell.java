package backend;

import org.json.JSONObject;

import java.util.Map;

/** The backend stand-in's paths for the main screen: tab bar, side bar, more menu, settings. */
class Shell {
    static void register(Backend backend) {
        JSONObject db = backend.db;
        backend.route("app_config/bottom_bar/get", (q, b) -> newer(q, "timestamp", profile(q, db.getJSONObject("bottom_bar"))));
        backend.route("app_config/more_menu/get", (q, b) -> newer(q, "timestamp", profile(q, db.getJSONObject("more_menu"))));
        backend.route("app_config/sidebar/get", (q, b) -> profile(q, db.getJSONArray("sidebar")));
        // the picture's time and address when there is one, and the colours of the initials
        backend.route("profile/avatar/get", (q, b) -> {
            JSONObject avatar = db.getJSONObject("avatars").optJSONObject(String.valueOf(profileId(q)));
            return avatar != null ? avatar : new JSONObject().put("avatar_timestamp", 0)
                    .put("background_colour", "#5C6BC0").put("text_colour", "#FFFFFF");
        });
        // the account (the request's local) the profile signs in to first from now on
        backend.route("profiles/set_primary", (q, b) -> {
            int local = Integer.parseInt(q.getOrDefault("localid", "0"));
            if (local <= 0) throw new Backend.Refusal("not_found", "No such account");
            if (!db.has("primary_locals")) db.put("primary_locals", new JSONObject());
            db.getJSONObject("primary_locals").put(String.valueOf(profileId(q)), local);
            return new JSONObject().put("localid", local);
        });
    }

    /** The config, or null (keep your copy) when the app's copy is as new as it. */
    static Object newer(Map<String, String> query, String key, JSONObject config) {
        return Long.parseLong(query.getOrDefault(key, "0")) >= config.optLong("timestamp") ? null : config;
    }

    static <T> T profile(Map<String, String> query, T config) throws Backend.Refusal {
        profileId(query);
        return config;
    }

    /** The signed-in profile of the request; a request without one is refused. */
    static int profileId(Map<String, String> query) throws Backend.Refusal {
        int id = Integer.parseInt(query.getOrDefault("profileid", "0"));
        if (id <= 0) throw new Backend.Refusal("unauthorised", "Not signed in");
        return id;
    }
}
