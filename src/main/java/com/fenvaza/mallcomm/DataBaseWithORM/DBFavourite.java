package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvaza.mallcomm.stream.CentreInfo;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite: a stream item or a local starred within an instance (the centre summary id), kept
 * with the category it was starred in. A new favourite is not stored until saved.
 */
public class DBFavourite {

    public enum Type {
        Stream,
        Local
    }

    private long rowId = -1;
    private final int instanceId;
    private final Type type;
    private final int categoryId;
    private final int contentId;
    private long created;

    public DBFavourite(int instanceId, StreamItem item) {
        this(instanceId, Type.Stream, item.getCategoryId(), item.getId());
    }

    public DBFavourite(int instanceId, int categoryId, CentreInfo local) {
        this(instanceId, Type.Local, categoryId, local.getId());
    }

    private DBFavourite(int instanceId, Type type, int categoryId, int contentId) {
        this.instanceId = instanceId;
        this.type = type;
        this.categoryId = categoryId;
        this.contentId = contentId;
    }

    private DBFavourite(Cursor cursor) {
        rowId = cursor.getLong(0);
        instanceId = cursor.getInt(1);
        type = Type.values()[cursor.getInt(2)];
        categoryId = cursor.getInt(3);
        contentId = cursor.getInt(4);
        created = cursor.getLong(5);
    }

    private static final String COLUMNS = "_id, instance_id, type, category_id, content_id, created";

    public static DBFavourite find(int instanceId, StreamItem item) {
        return find(instanceId, Type.Stream, item.getId());
    }

    public static DBFavourite find(int instanceId, CentreInfo local) {
        return find(instanceId, Type.Local, local.getId());
    }

    private static DBFavourite find(int instanceId, Type type, int contentId) {
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT " + COLUMNS + " FROM favourites WHERE instance_id = ? AND type = ? AND content_id = ?",
                new String[]{String.valueOf(instanceId), String.valueOf(type.ordinal()), String.valueOf(contentId)})) {
            return cursor.moveToFirst() ? new DBFavourite(cursor) : null;
        }
    }

    /**
     * All favourites of the instance, the most recently starred first when newestFirst is set
     * (otherwise in the order they were starred).
     */
    public static List<DBFavourite> getFavourites(int instanceId, boolean newestFirst) {
        List<DBFavourite> favourites = new ArrayList<>();
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT " + COLUMNS + " FROM favourites WHERE instance_id = ? ORDER BY created " + (newestFirst ? "DESC" : "ASC"),
                new String[]{String.valueOf(instanceId)})) {
            while (cursor.moveToNext()) {
                favourites.add(new DBFavourite(cursor));
            }
        }
        return favourites;
    }

    /**
     * The id of the category the favourite was starred in.
     */
    public int getId() {
        return categoryId;
    }

    public Type getType() {
        return type;
    }

    public int getContentId() {
        return contentId;
    }

    public boolean isSaved() {
        return rowId >= 0;
    }

    public void save() {
        if (created == 0) {
            created = System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        values.put("instance_id", instanceId);
        values.put("type", type.ordinal());
        values.put("category_id", categoryId);
        values.put("content_id", contentId);
        values.put("created", created);
        rowId = DataBaseHelper.db().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete() {
        DataBaseHelper.db().delete("favourites", "instance_id = ? AND type = ? AND content_id = ?",
                new String[]{String.valueOf(instanceId), String.valueOf(type.ordinal()), String.valueOf(contentId)});
        rowId = -1;
    }
}
