package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * The JSON of an item opened from a link or notification, saved so it can be shown again without
 * fetching it.
 */
public class DBItemJSON {

    public enum ItemType {
        Stream,
        Local
    }

    private final int instanceId;
    private final ItemType type;
    private final int contentId;
    private String json;

    private DBItemJSON(int instanceId, ItemType type, int contentId) {
        this.instanceId = instanceId;
        this.type = type;
        this.contentId = contentId;
    }

    public static DBItemJSON create(int instanceId, ItemType type, int contentId) {
        return new DBItemJSON(instanceId, type, contentId);
    }

    public void setJson(JSONObject json) {
        this.json = json == null ? null : json.toString();
    }

    /**
     * Stores the item, replacing an earlier save of the same item.
     */
    public synchronized void save() {
        ContentValues values = new ContentValues();
        values.put("instance_id", instanceId);
        values.put("type", type.ordinal());
        values.put("content_id", contentId);
        values.put("json", json);
        values.put("saved_at", System.currentTimeMillis());
        DataBaseHelper.db().insertWithOnConflict("item_json", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
