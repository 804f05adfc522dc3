package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The backend stand-in's paths for web pages, plugins and scheduled notifications. Seed:
 * seed/web.json ("web_categories", the plugin, device and web categories joined to the centre's
 * "categories"; "scheduled_notifications", per centre; "plugin_submissions", what plugins sent).
 * The plugin page itself is files/plugin.html; its submit end point is plugins/submit.
 */
class Web {
    static void register(Backend backend) throws Exception {
        JSONObject db = backend.db;
        JSONArray categories = db.getJSONArray("categories"), mine = db.getJSONArray("web_categories");
        for (int i = 0; i < mine.length(); i++) categories.put(mine.getJSONObject(i));

        // a plugin's data, posted by the app with the page's signed query: kept per category and
        // submission id (a second post of the same submission replaces the first); the plugin
        // answers its refusals in the body of a 200, as the app's submit reads them
        backend.route("plugins/submit", (q, b) -> {
            int profile = Integer.parseInt(q.getOrDefault("profileid", "0"));
            if (profile == 0 || !signedIn(db, profile))
                throw new Backend.Refusal("unauthorised", "Please sign in again to send this form.", 200);
            JSONObject category = Backend.find(categories, "id", q.getOrDefault("categoryid", "0"));
            if (!category.optString("segue").startsWith("segue_plugin"))
                throw new Backend.Refusal("not_found", "No such plugin", 200);
            JSONObject data = new JSONObject(q.get("plugin_data"));
            JSONArray submissions = db.getJSONArray("plugin_submissions");
            for (int i = submissions.length() - 1; i >= 0; i--) {
                JSONObject old = submissions.getJSONObject(i);
                if (old.getInt("categoryid") == category.getInt("id") && old.getString("id").equals(data.optString("id")))
                    submissions.remove(i);
            }
            submissions.put(new JSONObject().put("id", data.optString("id")).put("categoryid", category.getInt("id"))
                    .put("profileid", profile).put("data", data));
            return new JSONObject().put("id", data.optString("id")).put("received", submissions.length());
        });

        // the centre's local notifications that have not ended (end_time 0: open-ended)
        backend.route("notifications/schedule", (q, b) -> {
            SignIn.profile(db, q);
            long now = System.currentTimeMillis() / 1000;
            JSONArray out = new JSONArray(), all = db.getJSONArray("scheduled_notifications");
            for (int i = 0; i < all.length(); i++) {
                JSONObject notification = all.getJSONObject(i);
                long end = notification.optLong("end_time", 0);
                if (notification.getString("centreid").equals(q.get("centreid")) && (end == 0 || end > now))
                    out.put(notification);
            }
            return out;
        });
    }

    static boolean signedIn(JSONObject db, int profile) throws Exception {
        JSONObject sessions = db.getJSONObject("sessions");
        for (Iterator<String> tokens = sessions.keys(); tokens.hasNext(); )
            if (sessions.getInt(tokens.next()) == profile) return true;
        return false;
    }
}
