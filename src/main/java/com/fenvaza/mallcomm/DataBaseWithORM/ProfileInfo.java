/*
 * Stores and reads one confirmed-terms flag per profile and centre in profile_info. The boolean is
 * written as 1 or 0, and any non-zero value reads back as true. save replaces an existing row for
 * the same pair.
 */
package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * What a profile has confirmed at a centre, kept locally: the terms and conditions.
 */
public class ProfileInfo {
    public final int profileId;
    public final int centreId;
    public final boolean confirmedTermsAndConditions;

    public ProfileInfo(int profileId, int centreId, boolean confirmedTermsAndConditions) {
        this.profileId = profileId;
        this.centreId = centreId;
        this.confirmedTermsAndConditions = confirmedTermsAndConditions;
    }

    /**
     * The stored info, or null when nothing was stored for the profile at the centre.
     */
    public static ProfileInfo load(Context context, int profileId, int centreId) {
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT confirmed_terms FROM profile_info WHERE profile_id = ? AND centre_id = ?",
                new String[]{String.valueOf(profileId), String.valueOf(centreId)})) {
            // Null tells a pair never stored apart from one stored as not confirmed, which comes
            // back as an object with the flag false.
            return cursor.moveToFirst() ? new ProfileInfo(profileId, centreId, cursor.getInt(0) != 0) : null;
        }
    }

    public static void save(Context context, ProfileInfo info) {
        ContentValues values = new ContentValues();
        values.put("profile_id", info.profileId);
        values.put("centre_id", info.centreId);
        values.put("confirmed_terms", info.confirmedTermsAndConditions ? 1 : 0);
        // The primary key on (profile_id, centre_id) makes CONFLICT_REPLACE overwrite the earlier
        // row, so each pair keeps only its latest flag.
        DataBaseHelper.db().insertWithOnConflict("profile_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
