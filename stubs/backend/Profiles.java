/*
 * Gives every account without a region the region 1, adds empty lists for alert actions and
 * quick-share uploads, and copies the quick-share categories into the centre's categories before
 * binding the routes. profiles/set merges the sent fields into a copy of the profile, checks the
 * name, e-mail, uniqueness and phones on that copy, and only then writes it back, so a refused
 * request leaves the profile as it was. Alerts an account has answered through analytics/alerts
 * are left out of later "alerts" replies by answered().
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * The backend stand-in's paths for profile, avatar, invites, quick share, alerts, push devices.
 * Seed: seed/profiles.json ("my_profile" per centre, "alerts", "quickshare" with the categories
 * content can be shared into). The profiles and accounts are h5's (seed/accounts.json): the
 * details, passwords and demographics changed here are written onto those records; pictures go
 * to "avatars" (read by profile/avatar/get), alert clicks to "alert_actions", shared files to
 * "quickshare_uploads".
 */
class Profiles {
    static void register(Backend backend) throws Exception {
        JSONObject db = backend.db;
        // the accounts' region (1: UK & Europe), kept by the app with a category an alert opens
        for (int i = 0; i < db.getJSONArray("accounts").length(); i++)
            if (!db.getJSONArray("accounts").getJSONObject(i).has("regionid")) db.getJSONArray("accounts").getJSONObject(i).put("regionid", 1);
        db.put("alert_actions", new JSONArray()).put("quickshare_uploads", new JSONArray());
        // the quick-share categories join the centre's categories, so categories/get_single finds them
        JSONArray shareable = db.getJSONObject("quickshare").getJSONArray("categories");
        for (int i = 0; i < shareable.length(); i++) db.getJSONArray("categories").put(shareable.get(i));

        // the profile's details and password (the profile screen, by its session; the old
        // registration, by its registered device, sets a password without the current one)
        backend.route("profiles/set", (q, b) -> {
            boolean session = q.containsKey("session");
            JSONObject profile = SignIn.signedIn(db, q);
            if (profile == null) profile = SignIn.device(db, q); // no profile named: refused as the device check refuses it
            JSONObject changed = new JSONObject(profile.toString());
            if (q.containsKey("old_password") && (!profile.optString("password").equals(q.get("old_password"))
                    || !profile.optString("password_sha").equals(q.get("old_password_sha"))))
                throw new Backend.Refusal("invalid_password", "Your current password is not correct.");
            for (String field : new String[]{"firstname", "lastname", "email", "phone", "security_phone", "marketing", "password", "password_sha"})
                if (q.containsKey(field)) changed.put(field, q.get(field).trim());
            if (changed.getString("firstname").isEmpty() || changed.getString("lastname").isEmpty())
                throw new Backend.Refusal("invalid_name", "Please enter your first and last name.");
            if (!SignIn.isEmail(changed.getString("email")))
                throw new Backend.Refusal("invalid_email", "Please enter a valid e-mail address.");
            JSONObject other = SignIn.byEmail(db, changed.getString("email"));
            if (other != null && other != profile)
                throw new Backend.Refusal("email_exists", "An account with this e-mail address already exists.");
            if (!changed.optString("phone").matches("[+0-9 ()-]*") || !changed.optString("security_phone").matches("[+0-9 ()-]*"))
                throw new Backend.Refusal("invalid_phone", "Please enter a valid phone number.");
            for (String key : changed.keySet()) profile.put(key, changed.get(key));
            // the demographics belong to the account the request is made from
            JSONObject account = SignIn.account(db, profile, q);
            for (String field : new String[]{"gender", "dob", "age_range", "postcode", "activity"})
                if (q.containsKey(field) && account != null) {
                    if (!account.has("demographics")) account.put("demographics", new JSONObject());
                    account.getJSONObject("demographics").put(field, q.get(field));
                }
            return session ? SignIn.reply(db, profile, q.get("session")) : SignIn.open(db, profile);
        });

        backend.route("profile/avatar/set", (q, b) -> {
            int id = SignIn.profile(db, q).getInt("id");
            String image = b == null ? "" : b.optString("avatar");
            if (image.isEmpty()) throw new Backend.Refusal("invalid_image", "No picture was sent.");
            long time = System.currentTimeMillis() / 1000;
            JSONObject avatar = new JSONObject().put("avatar_timestamp", time).put("image", image)
                    .put("url", "http://localhost:" + Backend.PORT + "/api/profile/avatar/image?profileid=" + id + "&t=" + time);
            db.getJSONObject("avatars").put(String.valueOf(id), avatar);
            return new JSONObject().put("avatar_timestamp", time).put("url", avatar.getString("url"));
        });
        backend.route("profile/avatar/remove", (q, b) -> {
            db.getJSONObject("avatars").remove(String.valueOf(SignIn.profile(db, q).getInt("id")));
            return new JSONObject().put("avatar_timestamp", 0);
        });
        // the picture itself, as the stand-in's file server would serve it
        backend.route("profile/avatar/image", (q, b) -> {
            JSONObject avatar = db.getJSONObject("avatars").optJSONObject(q.getOrDefault("profileid", ""));
            if (avatar == null) throw new Backend.Refusal("not_found", "No picture");
            return Base64.getMimeDecoder().decode(avatar.getString("image"));
        });

        backend.route("app_config/my_profile/get", (q, b) -> {
            SignIn.profile(db, q);
            return db.getJSONObject("my_profile").getJSONObject(q.getOrDefault("centreid", ""));
        });

        // the centre's alerts for the request's role (all roles when it names none) the profile has not answered yet
        backend.route("alerts", (q, b) -> {
            JSONObject profile = SignIn.profile(db, q);
            JSONArray all = db.getJSONArray("alerts"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject alert = all.getJSONObject(i);
                JSONArray roles = alert.optJSONArray("roleids");
                boolean forRole = roles == null || Backend.contains(roles, q.get("roleid"));
                if (forRole && alert.optString("centreid").equals(q.get("centreid")) && !answered(db, profile.getInt("id"), alert.getInt("id")))
                    out.put(alert);
            }
            return out;
        });
        backend.route("analytics/alerts", (q, b) -> {
            JSONObject profile = Backend.find(db.getJSONArray("profiles"), "id", q.getOrDefault("profileid", "0"));
            Backend.find(db.getJSONArray("alerts"), "id", q.getOrDefault("alertid", "0"));
            db.getJSONArray("alert_actions").put(new JSONObject().put("alertid", Integer.parseInt(q.get("alertid")))
                    .put("profileid", profile.getInt("id")).put("action", q.get("action")));
            return new JSONObject().put("recorded", true);
        });

        // the centre's categories open to quick share, with the kinds of files each takes
        backend.route("categories/quickshare", (q, b) -> {
            SignIn.profile(db, q);
            JSONArray out = new JSONArray();
            for (int i = 0; i < shareable.length(); i++)
                if (shareable.getJSONObject(i).optString("centreid").equals(q.get("centreid"))) out.put(shareable.get(i));
            return out;
        });
        backend.route("quickshare/upload", (q, b) -> {
            JSONObject profile = SignIn.profile(db, q);
            JSONObject category = Backend.find(shareable, "id", q.getOrDefault("categoryid", "0"));
            JSONArray files = b == null ? new JSONArray() : b.optJSONArray("files"), names = new JSONArray();
            if (files == null || files.length() == 0) throw new Backend.Refusal("no_files", "Nothing was shared.");
            JSONArray uploads = db.getJSONArray("quickshare_uploads");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                uploads.put(new JSONObject(file.toString()).put("id", uploads.length() + 1)
                        .put("categoryid", category.getInt("id")).put("profileid", profile.getInt("id")));
                names.put(new JSONObject().put("id", uploads.length()).put("name", file.optString("name")).put("mime_type", file.optString("mime_type")));
            }
            return new JSONObject().put("categoryid", category.getInt("id")).put("files", names);
        });
    }

    static boolean answered(JSONObject db, int profileId, int alertId) throws Exception {
        JSONArray actions = db.getJSONArray("alert_actions");
        for (int i = 0; i < actions.length(); i++)
            if (actions.getJSONObject(i).getInt("profileid") == profileId && actions.getJSONObject(i).getInt("alertid") == alertId)
                return true;
        return false;
    }
}
