/*
 * Takes a stream item's id and category at construction, together with a local id and a role id,
 * and save writes them with the current time as one stream_scl row.
 */
package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Links a saved stream item to the local and role of the account that opened it.
 */
public class StreamScl {
    private final int streamId;
    private final int categoryId;
    private final int localId;
    private final int roleId;

    public StreamScl(StreamItem item, int localId, int roleId) {
        this.streamId = item.getId();
        this.categoryId = item.getCategoryId();
        this.localId = localId;
        this.roleId = roleId;
    }

    public static void save(StreamScl scl) {
        ContentValues values = new ContentValues();
        values.put("stream_id", scl.streamId);
        values.put("local_id", scl.localId);
        values.put("role_id", scl.roleId);
        values.put("category_id", scl.categoryId);
        values.put("saved_at", System.currentTimeMillis());
        // The key is (stream_id, local_id, role_id), so saving the same item again for the same
        // local and role replaces the row, updating category_id and saved_at instead of adding
        // another.
        DataBaseHelper.db().insertWithOnConflict("stream_scl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
