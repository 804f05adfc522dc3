package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's paths for sign-in: log in, the session, passwords, magic links, SSO, policies.
 * Seed: seed/accounts.json ("profiles" with their password hashes, "accounts" linking a profile to a
 * local, "policies"). A log-in opens a session (a token in "sessions"), which the app sends back
 * as its bearer token; the profile's paths need it.
 */
class SignIn {
    static void register(Backend backend) throws Exception {
        JSONObject db = backend.db;
        db.put("sessions", new JSONObject()).put("devices", new JSONArray());

        backend.route("profiles/authenticate", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            if (profile == null || !profile.has("password_sha")
                    || !profile.getString("password").equals(q.get("password"))
                    || !profile.getString("password_sha").equals(q.get("password_sha")))
                throw new Backend.Refusal("invalid_login", "The e-mail address or password is not correct.");
            return open(db, profile);
        });
        backend.route("profiles/get", (q, b) -> reply(db, profile(db, q), q.get("session")));
        backend.route("profiles/set_primary", (q, b) -> {
            profile(db, q).put("primary_localid", Integer.parseInt(q.getOrDefault("localid", "0")));
            return new JSONObject().put("localid", q.get("localid"));
        });
        backend.route("devices/set", (q, b) -> {
            Backend.find(db.getJSONArray("profiles"), "id", q.getOrDefault("profileid", "0"));
            JSONArray devices = db.getJSONArray("devices");
            JSONObject device = null;
            for (int i = 0; i < devices.length(); i++)
                if (devices.getJSONObject(i).optString("uid").equals(q.get("uid"))) device = devices.getJSONObject(i);
            if (device == null) devices.put(device = new JSONObject().put("id", devices.length() + 1).put("uid", q.get("uid")));
            device.put("profileid", q.get("profileid")).put("token", q.get("token")).put("model", q.get("model"));
            return new JSONArray().put(new JSONObject().put("id", device.getInt("id")));
        });

        backend.route("policies/get_multiple_update_status", (q, b) -> {
            JSONObject profile = profile(db, q), result = new JSONObject();
            for (String type : q.getOrDefault("typeids", "").split(",")) {
                JSONObject policy = policy(db, q.get("centreid"), type);
                if (policy != null)
                    result.put(type, new JSONObject().put("policyid", policy.getInt("id"))
                            .put("accepted", accepted(profile, policy.getInt("id"))).put("text", policy.getString("policy")));
            }
            return result;
        });
        backend.route("policies/get", (q, b) -> {
            JSONObject policy = policy(db, q.get("centreid"), q.get("typeid"));
            if (policy == null) throw new Backend.Refusal("not_found", "No policy");
            return policy;
        });
        backend.route("policies/set", (q, b) -> {
            JSONObject profile = profile(db, q);
            int id = Backend.find(db.getJSONArray("policies"), "id", q.get("policyid")).getInt("id");
            if (!accepted(profile, id)) profile.getJSONArray("accepted_policies").put(id);
            return new JSONObject().put("policyid", id).put("accepted", true);
        });
    }

    static JSONObject byEmail(JSONObject db, String email) throws Exception {
        JSONArray profiles = db.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++)
            if (profiles.getJSONObject(i).getString("email").equalsIgnoreCase(String.valueOf(email).trim()))
                return profiles.getJSONObject(i);
        return null;
    }

    /** A new session for the profile: its reply, with the token. */
    static JSONObject open(JSONObject db, JSONObject profile) throws Exception {
        String token = UUID.randomUUID().toString();
        db.getJSONObject("sessions").put(token, profile.getInt("id"));
        return reply(db, profile, token);
    }

    /** The signed-in profile of the request's session; a session the stand-in no longer knows has timed out. */
    static JSONObject profile(JSONObject db, Map<String, String> q) throws Exception {
        String token = q.get("session");
        if (token == null) throw new Backend.Refusal("unauthorised", "Not signed in");
        int id = db.getJSONObject("sessions").optInt(token, 0);
        if (id == 0) throw new Backend.Refusal("login_timeout", "Your session has expired. Please sign in again.");
        return Backend.find(db.getJSONArray("profiles"), "id", id);
    }

    /** What the app reads of a profile: its details, its accounts and the session token. */
    static JSONObject reply(JSONObject db, JSONObject profile, String token) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "email", "firstname", "lastname", "phone", "marketing"})
            out.put(key, profile.opt(key));
        JSONArray accounts = new JSONArray(), all = db.getJSONArray("accounts");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("profileid") == profile.getInt("id")) accounts.put(all.getJSONObject(i));
        return out.put("accounts", accounts).put("token", token);
    }

    static JSONObject policy(JSONObject db, String centreId, String type) throws Exception {
        JSONArray policies = db.getJSONArray("policies");
        for (int i = 0; i < policies.length(); i++) {
            JSONObject policy = policies.getJSONObject(i);
            if (policy.optString("typeid").equals(type) && policy.optString("centreid").equals(centreId)) return policy;
        }
        return null;
    }

    static boolean accepted(JSONObject profile, int policyId) throws Exception {
        JSONArray ids = profile.getJSONArray("accepted_policies");
        for (int i = 0; i < ids.length(); i++)
            if (ids.getInt(i) == policyId) return true;
        return false;
    }
}
