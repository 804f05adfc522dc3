package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The backend stand-in's paths for registration: centres, channels, new accounts. Seed:
 * seed/registration.json ("app_centres", "app_channels" by centre, "organisations": the locals an
 * account joins, with their channel and role, "registration_terms" by centre). A registration adds
 * a profile and its account to the "profiles" and "accounts" that log-in reads, and opens a
 * session as a log-in does.
 */
class Registration {
    static void register(Backend backend) {
        JSONObject db = backend.db;

        backend.route("centres/app_centres", (q, b) -> db.getJSONArray("app_centres"));
        backend.route("centres/app_channels", (q, b) -> db.getJSONObject("app_channels").optJSONArray(q.get("centreid")));
        backend.route("centres/registration_terms", (q, b) -> {
            String terms = db.getJSONObject("registration_terms").optString(q.get("centreid"), null);
            if (terms == null) throw new Backend.Refusal("not_found", "No terms");
            return terms;
        });
        backend.route("organisations/get", (q, b) -> organisations(db, q.get("centreid"), null));
        backend.route("organisations/get_app_channel_locals", (q, b) -> organisations(db, q.get("centreid"), q.get("app_channel")));
        backend.route("profiles/check_email", (q, b) -> new JSONObject().put("exists", SignIn.byEmail(db, q.get("email")) != null));

        // a new profile with its first account, or another account for the signed-in profile
        backend.route("profiles/setup", (q, b) -> {
            JSONObject profile = SignIn.signedIn(db, q);
            if (profile == null) {
                if (SignIn.byEmail(db, q.get("email")) != null)
                    throw new Backend.Refusal("email_exists", "An account with this e-mail address already exists.");
                profile = newProfile(db, q);
            }
            join(db, profile, q.get("centreid"), q.get("localid"));
            return SignIn.open(db, profile);
        });
        // a signed-in guest (no password of its own, e.g. by SSO) joins a local; the app sends no
        // session here, only its registered device
        backend.route("profiles/register_consumer_guest", (q, b) -> {
            JSONObject profile = SignIn.signedIn(db, q);
            if (profile == null) throw new Backend.Refusal("unauthorised", "Not signed in");
            details(profile, q);
            join(db, profile, q.get("centreid"), q.get("register_localid"));
            return SignIn.open(db, profile);
        });
        // profiles/set (details changed, the old registration by device) is Profiles'
    }

    static JSONArray organisations(JSONObject db, String centreId, String channel) throws Exception {
        JSONArray all = db.getJSONArray("organisations"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject organisation = all.getJSONObject(i);
            if (organisation.optString("centreid").equals(centreId)
                    && (channel == null || organisation.optString("app_channel").equals(channel)))
                out.put(organisation);
        }
        return out;
    }

    static JSONObject newProfile(JSONObject db, Map<String, String> q) throws Exception {
        String email = q.getOrDefault("email", "").trim();
        if (!SignIn.isEmail(email))
            throw new Backend.Refusal("invalid_email", "Please enter a valid e-mail address");
        if (q.getOrDefault("password", "").isEmpty() || q.getOrDefault("password_sha", "").isEmpty())
            throw new Backend.Refusal("invalid_password", "A password is required");
        JSONArray profiles = db.getJSONArray("profiles");
        int id = 101;
        for (int i = 0; i < profiles.length(); i++) id = Math.max(id, profiles.getJSONObject(i).getInt("id") + 1);
        JSONObject profile = new JSONObject().put("id", id).put("email", email)
                .put("accepted_policies", new JSONArray());
        profiles.put(profile);
        return details(profile, q);
    }

    /** Copies the details sent (names, e-mail, marketing, password hashes) onto the profile. */
    static JSONObject details(JSONObject profile, Map<String, String> q) throws Exception {
        for (String key : new String[]{"firstname", "lastname", "email", "phone", "marketing", "dob", "gender", "postcode", "password", "password_sha"})
            if (q.get(key) != null && !q.get(key).isEmpty()) profile.put(key, q.get(key));
        return profile;
    }

    /** The profile's account at the local (its role from the local), added once. */
    static void join(JSONObject db, JSONObject profile, String centreId, String localId) throws Exception {
        JSONObject local = Backend.find(organisations(db, centreId, null), "id", localId);
        JSONArray accounts = db.getJSONArray("accounts");
        int id = 1101;
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getInt("profileid") == profile.getInt("id") && account.getInt("localid") == local.getInt("id")) return;
            id = Math.max(id, account.getInt("id") + 1);
        }
        String centreName = Backend.find(db.getJSONArray("app_centres"), "id", centreId).getString("name");
        accounts.put(new JSONObject().put("id", id).put("profileid", profile.getInt("id"))
                .put("type", "standard").put("typeid", 1).put("localid", local.getInt("id"))
                .put("roleid", local.getInt("roleid")).put("centreid", local.getInt("centreid"))
                .put("name", local.getString("name")).put("centre_name", centreName)
                .put("approved", 1).put("email_verified", 1).put("deleted", 0).put("blocked", 0)
                .put("setuptime", System.currentTimeMillis() / 1000).put("registration_start", System.currentTimeMillis() / 1000));
    }
}
