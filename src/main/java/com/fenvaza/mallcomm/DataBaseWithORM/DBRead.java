/*
 * Keeps one read mark per instance and content id in the reads table: get builds a mark from
 * whether a row exists, and setRead writes or deletes that row so the table matches the object.
 * Each DBRead holds its own copy of the flag, so another DBRead for the same item keeps its old
 * value until fetched again.
 */
package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvaza.mallcomm.stream.StreamItem;

/**
 * Whether a stream item has been read within an instance (the centre summary id).
 */
public class DBRead {
    private final int instanceId;
    private final int contentId;
    private boolean read;

    private DBRead(int instanceId, int contentId, boolean read) {
        this.instanceId = instanceId;
        this.contentId = contentId;
        this.read = read;
    }

    /**
     * The read mark of the item; an item never marked gives an unread mark.
     */
    public static DBRead get(int instanceId, StreamItem item) {
        // The read_at value is never used; only whether a matching row exists counts, and
        // try-with-resources closes the cursor before the mark is returned.
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT read_at FROM reads WHERE instance_id = ? AND content_id = ?",
                new String[]{String.valueOf(instanceId), String.valueOf(item.getId())})) {
            return new DBRead(instanceId, item.getId(), cursor.moveToFirst());
        }
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Stores the item as read; unread items are not stored.
     */
    public void setRead(boolean read) {
        this.read = read;
        if (read) {
            ContentValues values = new ContentValues();
            values.put("instance_id", instanceId);
            values.put("content_id", contentId);
            values.put("read_at", System.currentTimeMillis());
            // CONFLICT_REPLACE lets a repeated mark of the same item overwrite the row keyed by
            // (instance_id, content_id) and refresh read_at, instead of failing on the primary
            // key.
            DataBaseHelper.db().insertWithOnConflict("reads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // Unmarking removes the row, so an item marked read and then unread looks the same as
            // one never marked.
            DataBaseHelper.db().delete("reads", "instance_id = ? AND content_id = ?",
                    new String[]{String.valueOf(instanceId), String.valueOf(contentId)});
        }
    }
}
