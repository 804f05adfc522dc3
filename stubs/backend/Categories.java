package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Categories and the dashboards. Seed: seed/categories.json ("categories", a tree per
 * centre, a category with "roles" only open to those roles; "dashboard_tiles"; "centre_configs",
 * the centre's logos). The signed-in account's centre and role decide what a user gets.
 */
class Categories {
    static void register(Backend backend) throws Exception {
        JSONObject db = backend.db;
        backend.route("categories/get", (q, b) -> {
            JSONObject account = account(db, q);
            JSONArray out = new JSONArray(), all = db.getJSONArray("categories");
            for (int i = 0; i < all.length(); i++) // a hidden category is reached by its id alone
                if (all.getJSONObject(i).getInt("centreid") == account.getInt("centreid") && !all.getJSONObject(i).optBoolean("hidden"))
                    out.put(forAccount(db, all.getJSONObject(i), account));
            return out;
        });
        backend.route("categories/get_single", (q, b) -> {
            JSONObject account = account(db, q);
            JSONObject found = find(db.getJSONArray("categories"), Integer.parseInt(q.getOrDefault("categoryid", "0")));
            if (found == null || found.getInt("centreid") != account.getInt("centreid"))
                throw new Backend.Refusal("not_found", "No such category");
            return forAccount(db, found, account);
        });
        // a category's own policy: asked for until the profile accepts it ("category_policies_accepted")
        db.put("category_policies_accepted", new JSONObject());
        backend.route("policies/get_category_policy", (q, b) -> {
            account(db, q);
            JSONObject category = find(db.getJSONArray("categories"), Integer.parseInt(q.getOrDefault("categoryid", "0")));
            if (category == null || !category.has("policy")) throw new Backend.Refusal("not_found", "No policy");
            JSONObject policy = category.getJSONObject("policy");
            return new JSONObject().put("id", policy.getInt("id")).put("policy", policy.getString("text"));
        });
        backend.route("policies/accept_category_policy", (q, b) -> {
            JSONObject profile = Backend.find(db.getJSONArray("profiles"), "id", q.getOrDefault("profileid", "0"));
            JSONObject category = find(db.getJSONArray("categories"), Integer.parseInt(q.getOrDefault("categoryid", "0")));
            if (category == null || !category.has("policy") || !q.get("policyid").equals(category.getJSONObject("policy").optString("id")))
                throw new Backend.Refusal("not_found", "No such policy");
            db.getJSONObject("category_policies_accepted").put(profile.getInt("id") + ":" + q.get("policyid"), true);
            return new JSONObject().put("policyid", q.get("policyid")).put("accepted", true);
        });
        backend.route("app_config/dashboard/get", (q, b) -> {
            JSONObject account = account(db, q);
            JSONArray out = new JSONArray(), all = db.getJSONArray("dashboard_tiles");
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getInt("centreid") == account.getInt("centreid")) out.put(all.getJSONObject(i));
            return out;
        });
        backend.route("centres/get", (q, b) -> {
            int centre = backend.centre(q).getInt("id");
            JSONObject config = Backend.find(db.getJSONArray("centre_configs"), "centreid", centre);
            return new JSONObject().put("id", centre).put("config", config);
        });
    }

    /** The signed-in profile's account at the request's local. */
    static JSONObject account(JSONObject db, Map<String, String> q) throws Exception {
        JSONObject account = SignIn.account(db, SignIn.profile(db, q), q);
        if (account == null) throw new Backend.Refusal("unauthorised", "No account at this local");
        return account;
    }

    static JSONObject find(JSONArray list, int id) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject category = list.getJSONObject(i);
            JSONObject found = category.getInt("id") == id ? category : find(category.optJSONArray("children"), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A copy of the category and its children, each allowed when it names no roles or the account's
     * role, and asking for its policy until the account's profile has accepted it.
     */
    static JSONObject forAccount(JSONObject db, JSONObject category, JSONObject account) throws Exception {
        JSONObject copy = new JSONObject(category.toString());
        JSONObject policy = (JSONObject) copy.remove("policy");
        String accepted = account.getInt("profileid") + ":" + (policy != null ? policy.getInt("id") : 0);
        copy.put("requires_policy", policy != null && !db.getJSONObject("category_policies_accepted").has(accepted));
        JSONArray roles = copy.optJSONArray("roles");
        copy.put("allowed", roles == null || Backend.contains(roles, account.getInt("roleid")));
        JSONArray children = copy.optJSONArray("children"), out = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++)
            out.put(forAccount(db, children.getJSONObject(i), account));
        return copy.put("children", out);
    }
}
