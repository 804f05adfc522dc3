package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records that an account (in a region) opened a category, with the time it last did.
 */
public class DBCategoryAccountConnection {

    public static void connect(int categoryId, int accountId, int regionId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("account_id", accountId);
        values.put("region_id", regionId);
        values.put("opened_at", System.currentTimeMillis());
        DataBaseHelper.db().insertWithOnConflict("category_accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
