/*
 * Maps one row of the documents table to an object: find and getExpiredDocuments read rows through
 * the private cursor constructor, and save inserts or updates depending on whether the object has
 * a row id yet. A new document starts with id -1 and downloadedAt 0, so hasChanged reports it as
 * needing a download until markDownloaded has run. Changes made through the setters,
 * markDownloaded and touch stay in memory until save is called.
 */
package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A document file downloaded for a category or stream item: where it came from, where it is
 * stored (region/id/filename) and when it was downloaded and last opened. Documents not opened
 * for 30 days expire.
 */
public class Document {
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms; the long literal keeps this product from
     * overflowing int, whose maximum is 2,147,483,647.
     */
    private static final long EXPIRY_MS = 30L * 24 * 60 * 60 * 1000;
    /**
     * The cursor constructor reads columns by position, so this order and its indexes 0 to 7 must
     * change together.
     */
    private static final String COLUMNS = "_id, filename, source, category_id, stream_id, local_path, downloaded_at, accessed_at";

    private long id = -1;
    private String filename;
    private String source;
    private final int categoryId;
    private final int streamId;
    private String localPath;
    private long downloadedAt;
    private long accessedAt;

    public Document(String filename, String source, int categoryId, int streamId) {
        this.filename = filename;
        this.source = source;
        this.categoryId = categoryId;
        this.streamId = streamId;
        // A new document counts as opened when it is created, so its expiry is measured from then
        // until touch moves it.
        this.accessedAt = System.currentTimeMillis();
    }

    private Document(Cursor cursor) {
        id = cursor.getLong(0);
        filename = cursor.getString(1);
        source = cursor.getString(2);
        categoryId = cursor.getInt(3);
        streamId = cursor.getInt(4);
        localPath = cursor.getString(5);
        downloadedAt = cursor.getLong(6);
        accessedAt = cursor.getLong(7);
    }

    /**
     * The document of the category and stream item, or null when none was downloaded.
     */
    public static Document find(int categoryId, int streamId) {
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT " + COLUMNS + " FROM documents WHERE category_id = ? AND stream_id = ?",
                new String[]{String.valueOf(categoryId), String.valueOf(streamId)})) {
            // The table has no unique constraint on category_id and stream_id, so when several
            // rows match, only the first the query returns is used.
            return cursor.moveToFirst() ? new Document(cursor) : null;
        }
    }

    public static List<Document> getExpiredDocuments() {
        List<Document> documents = new ArrayList<>();
        // Example: at now = 3,000,000,000 the limit is 3,000,000,000 − 2,592,000,000 =
        // 408,000,000. A document last accessed at 407,999,999 is returned, but one accessed at
        // exactly 408,000,000 is not, because the comparison is strict.
        long limit = System.currentTimeMillis() - EXPIRY_MS;
        try (Cursor cursor = DataBaseHelper.db().rawQuery(
                "SELECT " + COLUMNS + " FROM documents WHERE accessed_at < ?",
                new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                documents.add(new Document(cursor));
            }
        }
        return documents;
    }

    public int getId() {
        return (int) id;
    }

    public String getFilename() {
        return filename;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * True when the file name or source differs from the stored ones, or it was never downloaded.
     */
    public boolean hasChanged(String filename, String source) {
        // downloadedAt == 0 is checked first, so it also catches a row saved before any download,
        // whose stored filename and source may already match.
        return downloadedAt == 0 || !filename.equals(this.filename) || !source.equals(this.source);
    }

    public void setSource(String filename, String source) {
        this.filename = filename;
        this.source = source;
    }

    public void markDownloaded() {
        downloadedAt = System.currentTimeMillis();
    }

    /**
     * Marks the document as opened now, so it does not expire.
     */
    public void touch() {
        accessedAt = System.currentTimeMillis();
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("filename", filename);
        values.put("source", source);
        values.put("category_id", categoryId);
        values.put("stream_id", streamId);
        values.put("local_path", localPath);
        values.put("downloaded_at", downloadedAt);
        values.put("accessed_at", accessedAt);
        // insert returns the new row id, or -1 when the insert fails, and with -1 the next save
        // tries another insert.
        if (id < 0) {
            id = DataBaseHelper.db().insert("documents", null, values);
        } else {
            DataBaseHelper.db().update("documents", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void delete() {
        if (id >= 0) {
            DataBaseHelper.db().delete("documents", "_id = ?", new String[]{String.valueOf(id)});
            // Resetting to -1 makes a later save insert a new row instead of updating the deleted
            // one.
            id = -1;
        }
    }
}
