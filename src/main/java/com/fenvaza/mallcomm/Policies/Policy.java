/*
 * Keeps a process-wide cache of the user's terms and privacy policy statuses, and loads, shows and
 * records acceptance of one policy. The static side fills the statuses map from one server call
 * covering both type codes and falls back to the stored profile record for the terms. It answers
 * queries while holding a lock on that map, and needsAcceptance also consults a separate set of
 * dismissed policy ids. An instance is built for one PolicyType and fetched with load, which falls
 * back to fetchFromServer. It is read through its getters, then passed to accept, which updates
 * the server or the local store as well as the shared cache.
 */
package com.fenvaza.mallcomm.Policies;

import android.content.Context;
import android.content.SharedPreferences;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.DataBaseWithORM.ProfileInfo;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.JsonUtils;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.Helpers.ProfileHelper;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.Registration.ProfileAccountIds;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.PolicyResult;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class Policy {

    /**
     * Policy ids the user chose to skip; needsAcceptance ignores a status whose id is here until
     * clearDismissed runs. Guarded by the statuses lock.
     */
    private static final HashSet<Integer> dismissedIds = new HashSet<>();

    /**
     * Status per type. A key mapped to null means the type was reset but not yet loaded, which
     * every query method treats as no data: empty text or false.
     */
    private static final HashMap<PolicyType, PolicyStatus> statuses = new HashMap<PolicyType, PolicyStatus>();
    public static final HashMap<Integer, String> labels = new HashMap<>();

    public static String getTextFor(PolicyType type) {
        synchronized (statuses) {
            if (statuses.containsKey(type)) {
                PolicyStatus status = statuses.get(type);
                if (status != null) {
                    return status.text;
                }
            }
            return "";
        }
    }

    public static boolean isAccepted(PolicyType type) {
        synchronized (statuses) {
            if (statuses.containsKey(type)) {
                PolicyStatus status = statuses.get(type);
                if (status != null) {
                    return status.approved;
                }
            }
            return false;
        }
    }

    /**
     * True only once a load has put a non-null status for the type; after resetCache or a refresh
     * that hit a network failure, both types report false.
     */
    public static boolean hasStatus(PolicyType type) {
        synchronized (statuses) {
            if (statuses.containsKey(type)) {
                return statuses.get(type) != null;
            }
            return false;
        }
    }

    /**
     * Returns false when no status is loaded, so a prompt depends on a completed refresh. A
     * dismissed policy id suppresses the prompt for as long as the process keeps the set.
     */
    public static boolean needsAcceptance(PolicyType type) {
        synchronized (statuses) {
            if (statuses.containsKey(type)) {
                PolicyStatus status = statuses.get(type);
                if (status != null) {
                    return !status.accepted && !dismissedIds.contains(status.policyId);
                }
            }
            return false;
        }
    }

    /**
     * Does nothing for single-account profiles, leaving whatever is cached. Otherwise it clears
     * the cache and asks the server; if the terms entry is still null afterwards, it reads the
     * terms flag from the local profile record. On a network failure it returns with both entries
     * null, so a later call can retry.
     */
    public static void refreshCache() {
        if (ProfileHelper.isSingleAccount())
            return;
        synchronized (statuses) {
            resetCache();
            if (!LoadResponses())
                return;
            if(statuses.get(PolicyType.TermsAndConditions) == null)
                LoadDataFromDataBase();
        }
    }

    /**
     * Runs with the statuses lock held by refreshCache. It looks up the stored record for the
     * current profile id and the saved centre id, which defaults to 0; a missing record counts as
     * not accepted. If anything throws, the terms entry stays null.
     */
    private static void LoadDataFromDataBase() {
        try {
            SharedPreferences userPrefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
            int profileId = AppHelper.getProfileId();
            int centreId = userPrefs.getInt("centreid", 0);
            ProfileInfo profileInfo = ProfileInfo.load(MallcommApplication.getInstance(), profileId, centreId);
            if (profileInfo != null) {
                statuses.put(PolicyType.TermsAndConditions, new PolicyStatus(profileInfo.confirmedTermsAndConditions));
            } else {
                statuses.put(PolicyType.TermsAndConditions, new PolicyStatus(false));
            }
        } catch (Exception e) {
            MallcommApplication.reportException(e);
        }
    }

    // returns false when the request failed because of a network issue
    private static boolean LoadResponses() {
        try {

            // Requests the codes of both PolicyType values (1 and 2). The result object is keyed
            // by each code as a string, e.g. "1" for the terms, and a code absent from the reply
            // leaves its null placeholder.
            ApiResponse updateStatus = ApiEndpoints.Policies.getMultipleUpdateStatus("1,2").execute();
            if (updateStatus.isSuccess()) {
                JSONObject statusJson = updateStatus.getResultObject();
                if (statusJson != null) {

                    if(statusJson.has(String.valueOf(PolicyType.TermsAndConditions.code))){
                        JSONObject jsonObject = statusJson.getJSONObject(String.valueOf(PolicyType.TermsAndConditions.code));
                        statuses.put(PolicyType.TermsAndConditions, PolicyStatus.fromJson(jsonObject));
                    }
                    if(statusJson.has(String.valueOf(PolicyType.PrivacyPolicy.code))){
                        JSONObject jsonObject = statusJson.getJSONObject(String.valueOf(PolicyType.PrivacyPolicy.code));
                        statuses.put(PolicyType.PrivacyPolicy, PolicyStatus.fromJson(jsonObject));
                    }
                }
            } else if (updateStatus.isNetworkIssue()) {
                return false;
            }
        } catch (Exception e) {
            // A thrown error is reported but still returns true, so refreshCache goes on to the
            // local fallback.
            MallcommApplication.reportException(e);
        }
        return true;
    }

    /**
     * Puts explicit null placeholders rather than leaving the keys absent; refreshCache tests the
     * terms entry for null to decide on the database fallback.
     */
    public static void resetCache() {
        synchronized (statuses) {
            statuses.clear();
            statuses.put(PolicyType.TermsAndConditions, null);
            statuses.put(PolicyType.PrivacyPolicy, null);
        }
    }

    /**
     * Also empties the status cache, so every query returns its default until refreshCache runs
     * again.
     */
    public static void clearDismissed() {
        synchronized (statuses) {
            dismissedIds.clear();
            resetCache();
        }
    }

    /**
     * Records only a policy whose cached status is not approved; with no status loaded it does
     * nothing.
     */
    public static void dismiss(PolicyType type) {

        synchronized (statuses) {
            if (statuses.containsKey(type)) {
                PolicyStatus status = statuses.get(type);
                if (status != null && !status.approved) {
                    dismissedIds.add(status.policyId);
                }
            }
        }
    }

    /**
     * 0 means no server policy id; accept then skips the server call and, for the terms, records
     * acceptance locally.
     */
    private int policyId = 0;
    private PolicyType type;
    private String policyText = "";
    private String acceptText = null;

    public Policy(PolicyType type) {
        this.type = type;
    }

    /**
     * Loads the policy for this type. If the server does not return both "id" and "policy", or the
     * request throws, it falls through to fetchFromServer. A request that gets no reply falls
     * through the same way, unreported.
     */
    public PolicyResult load(Context context, ProfileAccountIds profileAccountIds) {
        try {
            final JSONObject jsonObject = JsonUtils.parseResponse(new AppHelper(context).buildUrlFor(profileAccountIds, "policies/get", String.format("typeid=%s", type.code)));
            PolicyResult result = PolicyResult.fromJson(jsonObject);

            if (result == PolicyResult.Success) {
                // getJSONObject throws when "results" is missing, which lands in the catch below
                // and then in the fallback.
                JSONObject policyJson = jsonObject.getJSONObject("results");
                if (policyJson != null && policyJson.has("id") && policyJson.has("policy")) {

                    this.policyId = policyJson.getInt("id");
                    this.policyText = policyJson.getString("policy");
                    if (policyJson.has("accept_privacy_policy_text")) {
                        this.acceptText = policyJson.getString("accept_privacy_policy_text");
                    }
                    return result;
                }
            }
        } catch (Exception ex) {
            MallcommApplication.reportException(ex);
        }
        return fetchFromServer(profileAccountIds);
    }

    /**
     * Only the terms have a fallback: the centre's registration terms. Any other type, a failed
     * response or an exception yields Unknown.
     */
    public PolicyResult fetchFromServer(ProfileAccountIds profileAccountIds) {

        switch (type) {
            case TermsAndConditions:
                try {

                    ApiResponse termsResponse = ApiEndpoints.Centres.getRegistrationTermsForCentre(profileAccountIds.centreId).execute();

                    if (termsResponse.isSuccess()) {
                        // Set to 0 because the registration terms carry no id, which routes a
                        // later accept to the local store.
                        policyId = 0;
                        policyText = JsonUtils.getString(termsResponse.getJsonObject(), "results");
                        return PolicyResult.Success;
                    }
                } catch (Exception e) {
                    MallcommApplication.reportException(e);
                }
                break;
        }

        return PolicyResult.Unknown;
    }

    public PolicyResult accept(Context context) {

        // With a server id, the server result is returned as it is, success or not; only an
        // exception falls through to the local path below.
        if (policyId > 0) {
            try {
                PolicyResult result = PolicyResult.fromJson(JsonUtils.parseResponse(new AppHelper(context).buildDefaultApiUrl("policies/set", String.format("policyid=%s", policyId), String.format("typeid=%s", type.code))));
                if (result == PolicyResult.Success) {
                    // successfully set on server try update synchronized cache
                    PolicyStatus status = statuses.get(type);
                    if (status != null) status.accepted = true;
                    else
                        statuses.put(type, new PolicyStatus(true));
                }
                return result;
            } catch (Exception ex) {
                MallcommApplication.reportException(ex);
            }
        }
        // not set on server: store the acceptance locally
        if (type == PolicyType.TermsAndConditions) {

            try {
                SharedPreferences userPrefs = MallcommApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
                int centreId = userPrefs.getInt("centreid", 0);
                int profileId = AppHelper.getProfileId();
                Logger.log("TERMS", "profileid: " + profileId);
                Logger.log("TERMS", "centreid: " + centreId);
                ProfileInfo profileInfo;
                Logger.log("TERMS", "put in the database TRUE");
                // Saves a record marking the terms accepted for the current profile and saved
                // centre, which LoadDataFromDataBase reads on the next refresh.
                profileInfo = new ProfileInfo(profileId, centreId, true);
                ProfileInfo.save(MallcommApplication.getInstance(), profileInfo);

            } catch (Exception e) {
                MallcommApplication.reportException(e);
            }
            // The cache is updated and Success is returned even if the save above threw.
            statuses.put(PolicyType.TermsAndConditions, new PolicyStatus(true));
            return PolicyResult.Success;
        }
        // A privacy policy without a server id is not accepted locally.
        return PolicyResult.Unknown;
    }

    public String getAcceptText() {
        return acceptText;
    }

    public String getPolicyText() {
        return policyText;
    }

    public int getPolicyId() {
        return policyId;
    }

    public PolicyType getType() {
        return type;
    }

    public boolean hasPolicyText() {
        return policyText.length() > 0;
    }

    public Policy(PolicyType type, int policyId, String policyText) {

        this.type = type;
        this.policyId = policyId;
        this.policyText = policyText;
    }

    public Policy(PolicyType type, int policyId, String policyText, String acceptText) {
        this.type = type;
        this.policyId = policyId;
        this.policyText = policyText;
        this.acceptText = acceptText;
    }

    /**
     * On a failed response only the type is set, leaving id 0 and empty text.
     */
    public Policy(PolicyType type, ApiResponse<Policy> response){
        this.type = type;
        if(response.isSuccess()){
            JSONObject result = response.getResultObject();
            this.policyId = JsonUtils.getInt(result, "id");
            this.policyText = JsonUtils.getString(result, "policy");
            this.acceptText = JsonUtils.getString(result, "accept_privacy_policy_text");
        }
    }

    /**
     * code is sent as typeid in requests and is the JSON key in the status reply.
     */
    public enum PolicyType {
        TermsAndConditions(1),
        PrivacyPolicy(2);

        public final int code;
        PolicyType(int code)                {  this.code = code; }

        public String getTitle() {
            switch (this) {
                case TermsAndConditions:
                    return MallcommApplication.getStringResource(R.string.title_activity_terms_and_conditions);
                case PrivacyPolicy:
                    return MallcommApplication.getStringResource(R.string.privacy_policy);
                default:
                    return "";
            }
        }

    }
}
