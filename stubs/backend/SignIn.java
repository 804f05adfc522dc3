package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
        db.put("sessions", new JSONObject()).put("sso_tokens", new JSONObject()).put("devices", new JSONArray());

        backend.route("profiles/authenticate", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            if (profile == null || !profile.has("password_sha")
                    || !profile.getString("password").equals(q.get("password"))
                    || !profile.getString("password_sha").equals(q.get("password_sha")))
                throw new Backend.Refusal("invalid_login", "No account matches this e-mail address and password.");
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

        backend.route("profiles/reset_password", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            // an unknown address gets the same answer; a known one gets a reset link by e-mail
            if (profile != null && profile.has("password_sha"))
                profile.put("reset_token", UUID.randomUUID().toString());
            return new JSONObject().put("sent", true);
        });

        // e-mail verification: a six-digit code "sent" to the profile (kept on it as email_code)
        backend.route("email_verify/code_available", (q, b) -> new JSONObject().put("code_available", device(db, q).has("email_code")));
        backend.route("email_verify/request_code", (q, b) -> {
            JSONObject profile = device(db, q);
            profile.put("email_code", String.valueOf(100000 + new Random().nextInt(900000)));
            return new JSONObject().put("title", "Code sent").put("message", "A code was sent to " + profile.getString("email") + ".");
        });
        backend.route("email_verify/check_code", (q, b) -> {
            JSONObject profile = device(db, q);
            if (!profile.optString("email_code", "-").equals(q.get("code")))
                throw new Backend.Refusal("invalid_code", "The code is not correct.");
            profile.remove("email_code");
            for (JSONObject account : accounts(db, profile)) account.put("email_verified", 1);
            return new JSONObject().put("title", "E-mail verified").put("message", "Thank you, your e-mail address is verified.");
        });
        backend.route("centres/registration_alerts", (q, b) -> {
            profile(db, q);
            return db.getJSONObject("registration_alerts").getJSONObject(q.get("centreid"));
        });

        backend.route("magic_links", (q, b) -> {
            JSONObject link = Backend.find(db.getJSONArray("magic_links"), "id", q.get("id"));
            if (!link.getString("token").equals(q.get("token")) || link.optBoolean("used"))
                throw new Backend.Refusal("invalid_link", "This link is not valid any more.");
            link.put("used", true);
            return link;
        });

        backend.route("app_config/whitelabel", (q, b) -> {
            JSONObject all = db.getJSONObject("whitelabel"), result = new JSONObject();
            for (String key : q.getOrDefault("keys", "").split(","))
                if (all.has(key)) result.put(key, all.get(key));
            return result;
        });
        backend.route("profiles/sso_check_email", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            return new JSONObject().put("exists", profile != null && profile.optBoolean("sso"));
        });
        // The SSO sign-in service (url_*_sso) is not rebuilt: its login page signs in the SSO user
        // it is asked for, as the organisation's sign-in would, and sends the browser back to the app.
        backend.route("login", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            if (profile == null || !profile.optBoolean("sso")) throw new Backend.Refusal("not_found", "No such SSO user");
            String token = UUID.randomUUID().toString();
            db.getJSONObject("sso_tokens").put(token, profile.getInt("id"));
            return URI.create("http://localhost:" + Backend.PORT + "/web/app/sso?email="
                    + URLEncoder.encode(profile.getString("email"), "UTF-8") + "&token=" + token);
        });
        backend.route("profiles/authenticate_sso", (q, b) -> {
            JSONObject profile = byEmail(db, q.get("email"));
            Object id = db.getJSONObject("sso_tokens").remove(String.valueOf(q.get("token")));
            if (profile == null || id == null || profile.getInt("id") != (Integer) id)
                throw new Backend.Refusal("unauthorised", "The single sign-on did not succeed.");
            return open(db, profile);
        });
    }

    /** The profile of the request's registered device (paths the app calls without the session token). */
    static JSONObject device(JSONObject db, Map<String, String> q) throws Exception {
        JSONObject device = Backend.find(db.getJSONArray("devices"), "id", q.getOrDefault("deviceid", "0"));
        if (!device.optString("profileid").equals(q.get("profileid"))) throw new Backend.Refusal("unauthorised", "Unknown device");
        return Backend.find(db.getJSONArray("profiles"), "id", q.get("profileid"));
    }

    /** The profile the request is signed in as (by its session, or its registered device); null when signed out. */
    static JSONObject signedIn(JSONObject db, Map<String, String> q) throws Exception {
        if (q.get("session") != null) return profile(db, q);
        return q.getOrDefault("profileid", "0").equals("0") ? null : device(db, q);
    }

    static List<JSONObject> accounts(JSONObject db, JSONObject profile) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = db.getJSONArray("accounts");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("profileid") == profile.getInt("id")) list.add(all.getJSONObject(i));
        return list;
    }

    /** The profile's account at the request's local; null when it has none there. */
    static JSONObject account(JSONObject db, JSONObject profile, Map<String, String> q) throws Exception {
        for (JSONObject account : accounts(db, profile))
            if (account.optString("localid").equals(q.get("localid"))) return account;
        return null;
    }

    /** Whether the text looks like an e-mail address (something@domain.tld). */
    static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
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
        for (String key : new String[]{"id", "email", "firstname", "lastname", "phone", "security_phone", "marketing"})
            out.put(key, profile.opt(key));
        return out.put("accounts", new JSONArray(accounts(db, profile))).put("token", token);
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
        return Backend.contains(profile.getJSONArray("accepted_policies"), policyId);
    }
}
