/*
 * Models one entry of a profile's accounts array, with its nested centre and demographic data, and
 * gives a default for every missing key. fromJson builds the list. The JSON constructor reads each
 * scalar with the field's initial value as its fallback, so an empty object gives the same values
 * as the blank constructor. Type and Centre each answer requiresApproval from their own data.
 */
package com.fenvaza.mallcomm.stream;

import com.fenvaza.mallcomm.Helpers.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One account of the signed-in profile: the link between the person and a local (a store or
 * centre team), with its role, approval state, centre and demographic answers, parsed from the
 * "accounts" array of the profile API.
 */
public class Account {
    public int id;
    /**
     * Defaults to Standard, which is also what any unrecognised type name maps to.
     */
    public Type type = Type.Standard;
    public int typeId;
    public int localId;
    public int roleId;
    public int centreId;
    public int regionId;
    public String name = "";
    public String centreName = "";
    public String logoUrl = "";
    public int deleted;
    public int emailVerified;
    public int approved;
    public int approved2;
    public int blocked;
    public long setupTime;
    public long registrationStart;
    public boolean favouritesEnabled = true;
    /**
     * Never null: both start from null JSON, giving no approval and empty answers, and the JSON
     * constructor always replaces them.
     */
    public Centre centre = new Centre(null);
    public Demographics demographics = new Demographics(null);

    ///--------------------------------------------------------------------------------------------
    /// Constructors
    ///--------------------------------------------------------------------------------------------

    /**
     * Null entries are skipped; a null array gives an empty list.
     */
    public static List<Account> fromJson(JSONArray json) {
        // A new list on each call, in the array's order.
        List<Account> accounts = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = JsonUtils.getObject(json, i);
                if (obj != null) {
                    // Each object goes through the JSON constructor, so every missing key takes
                    // its default.
                    accounts.add(new Account(obj));
                }
            }
        }
        return accounts;
    }

    /**
     * A blank account: no local, not approved, standard type.
     */
    public Account() {
    }

    public Account(JSONObject json) {
        // Field initialisers run before this body, so passing each field as the fallback keeps its
        // initial value when the key is missing, e.g. 0 for id or "" for name.
        id = JsonUtils.getInt(json, "id", id);
        typeId = JsonUtils.getInt(json, "typeid", typeId);
        // A missing "type" reads as "", which fromName maps to Standard.
        type = Type.fromName(JsonUtils.getStringWithDefault(json, "type", ""));
        localId = JsonUtils.getInt(json, "localid", localId);
        roleId = JsonUtils.getInt(json, "roleid", roleId);
        centreId = JsonUtils.getInt(json, "centreid", centreId);
        regionId = JsonUtils.getInt(json, "regionid", regionId);
        name = JsonUtils.getStringWithDefault(json, "name", name);
        centreName = JsonUtils.getStringWithDefault(json, "centre_name", centreName);
        logoUrl = JsonUtils.getStringWithDefault(json, "logo", logoUrl);
        deleted = JsonUtils.getInt(json, "deleted", deleted);
        emailVerified = JsonUtils.getInt(json, "email_verified", emailVerified);
        approved = JsonUtils.getInt(json, "approved", approved);
        approved2 = JsonUtils.getInt(json, "approved2", approved2);
        blocked = JsonUtils.getInt(json, "blocked", blocked);
        // A missing or non-numeric value keeps the initial 0.
        setupTime = json.optLong("setuptime", setupTime);
        registrationStart = json.optLong("registration_start", registrationStart);
        // Defaults to true, so favourites stay on unless the server turns them off.
        favouritesEnabled = JsonUtils.optBoolean(json, "favourites_enabled", favouritesEnabled);
        // A missing object passes null, which Centre and Demographics turn into all defaults.
        centre = new Centre(JsonUtils.getObjectOrNull(json, "centre"));
        demographics = new Demographics(JsonUtils.getObjectOrNull(json, "demographics"));
    }

    ///--------------------------------------------------------------------------------------------
    /// Getter methods
    ///--------------------------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    /**
     * The centre name, followed by the account name when it has one, e.g. "Mall A - Zed".
     */
    public String getTitle() {
        // The name is left out when it is null, empty or the same as the centre name, so centre
        // "Mall A" with name "Mall A" gives just "Mall A".
        if (name == null || name.isEmpty() || name.equals(centreName)) {
            return centreName;
        }
        return centreName + " - " + name;
    }

    ///--------------------------------------------------------------------------------------------
    /// Parts
    ///--------------------------------------------------------------------------------------------

    /**
     * Standard accounts wait for the centre's approval; approved types are trusted from the start;
     * single accounts are personal (one user, no team) and need no approval.
     */
    public enum Type {
        Standard,
        Approved,
        Single;

        static Type fromName(String name) {
            // The match ignores case, so "APPROVED" gives Approved; null, "" or any other word
            // falls through to Standard.
            if ("approved".equalsIgnoreCase(name)) {
                return Approved;
            }
            if ("single".equalsIgnoreCase(name)) {
                return Single;
            }
            return Standard;
        }

        public boolean requiresApproval() {
            // Only Standard waits for approval; Approved and Single both give false.
            return this == Standard;
        }

        public boolean isApproved() {
            // True only for Approved; a Single account is neither approved nor waiting for
            // approval by this enum.
            return this == Approved;
        }

        public boolean isSingle() {
            return this == Single;
        }
    }

    /**
     * The centre the account belongs to, as far as the login checks need it.
     */
    public static class Centre {
        private final boolean approvalRequired;

        Centre(JSONObject json) {
            // False when the object or the key is missing, so such a centre needs no approval.
            approvalRequired = JsonUtils.optBoolean(json, "requires_approval", false);
        }

        public boolean requiresApproval() {
            return approvalRequired;
        }
    }

    /**
     * The profile's demographic answers for this account; unanswered ones are "".
     */
    public static class Demographics {
        private final String gender;
        private final String dob;
        private final String ageRange;
        private final String postcode;
        private final String activity;

        Demographics(JSONObject json) {
            // Each answer falls back to "", also when the whole demographics object is absent.
            gender = JsonUtils.getStringWithDefault(json, "gender", "");
            dob = JsonUtils.getStringWithDefault(json, "dob", "");
            ageRange = JsonUtils.getStringWithDefault(json, "age_range", "");
            postcode = JsonUtils.getStringWithDefault(json, "postcode", "");
            activity = JsonUtils.getStringWithDefault(json, "activity", "");
        }

        public String getGender() {
            return gender;
        }

        public String getDob() {
            return dob;
        }

        public String getAgeRange() {
            return ageRange;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getActivity() {
            return activity;
        }
    }
}
