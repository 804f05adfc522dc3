/*
 * Holds one lazily created SQLiteOpenHelper for the current region, which every record class
 * reaches through db(). The schema is a fixed list of CREATE statements, run on first creation and
 * again after all tables are dropped on a version change. getInstance names the file from the
 * lower-cased region code, with "default" when no region is set. onRegionChanged or close clears
 * the shared instance, so the next call opens the file of the region current at that time.
 * Creation and clearing both lock the class, so two threads cannot build two helpers.
 */
package com.fenvaza.mallcomm.DataBaseWithORM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvaza.mallcomm.Helpers.RegionHelper;
import com.fenvaza.mallcomm.MallcommApplication;

/**
 * The app's local SQLite database, one file per region ("mallcomm_uk.db", "mallcomm_us.db"):
 * favourites, read marks, saved items, downloaded documents and per-profile flags. All statements
 * take their values as parameters.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade drop every table and recreate it, discarding stored favourites,
     * read marks, documents and flags instead of migrating them.
     */
    private static final int VERSION = 1;
    private static DataBaseHelper instance;

    /**
     * Every statement uses IF NOT EXISTS, so running the list over a database that has some of the
     * tables creates only the missing ones. The UNIQUE and PRIMARY KEY clauses are what the
     * CONFLICT_REPLACE writes in the record classes rely on to overwrite a row instead of adding
     * another.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS favourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, instance_id INTEGER NOT NULL, type INTEGER NOT NULL, category_id INTEGER NOT NULL, content_id INTEGER NOT NULL, created INTEGER NOT NULL, UNIQUE (instance_id, type, content_id))",
            "CREATE TABLE IF NOT EXISTS reads (instance_id INTEGER NOT NULL, content_id INTEGER NOT NULL, read_at INTEGER NOT NULL, PRIMARY KEY (instance_id, content_id))",
            "CREATE TABLE IF NOT EXISTS category_accounts (category_id INTEGER NOT NULL, account_id INTEGER NOT NULL, region_id INTEGER NOT NULL, opened_at INTEGER NOT NULL, PRIMARY KEY (category_id, account_id, region_id))",
            "CREATE TABLE IF NOT EXISTS item_json (instance_id INTEGER NOT NULL, type INTEGER NOT NULL, content_id INTEGER NOT NULL, json TEXT, saved_at INTEGER NOT NULL, PRIMARY KEY (instance_id, type, content_id))",
            "CREATE TABLE IF NOT EXISTS stream_scl (stream_id INTEGER NOT NULL, local_id INTEGER NOT NULL, role_id INTEGER NOT NULL, category_id INTEGER NOT NULL, saved_at INTEGER NOT NULL, PRIMARY KEY (stream_id, local_id, role_id))",
            "CREATE TABLE IF NOT EXISTS documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, source TEXT, category_id INTEGER NOT NULL, stream_id INTEGER NOT NULL, local_path TEXT, downloaded_at INTEGER NOT NULL DEFAULT 0, accessed_at INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS profile_info (profile_id INTEGER NOT NULL, centre_id INTEGER NOT NULL, confirmed_terms INTEGER NOT NULL, PRIMARY KEY (profile_id, centre_id))",
    };
    /**
     * Dropping goes by this list, so it must name the same tables as TABLES; a table missing here
     * would keep its old layout through an upgrade, because its CREATE IF NOT EXISTS then does
     * nothing.
     */
    private static final String[] TABLE_NAMES = {
            "favourites", "reads", "category_accounts", "item_json", "stream_scl", "documents", "profile_info",
    };

    private DataBaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static synchronized DataBaseHelper getInstance() {
        if (instance == null) {
            RegionHelper.Region current = RegionHelper.getInstance().getCountryCode();
            // With no region the file is "mallcomm_default.db"; a region code in any case gives
            // the same file, because it is lower-cased.
            String region = current != null ? current.getCode().toLowerCase() : "default";
            instance = new DataBaseHelper(MallcommApplication.getInstance(), "mallcomm_" + region + ".db");
        }
        return instance;
    }

    /**
     * The region decides the database file, so the open one is closed and the next getInstance
     * opens the new region's file.
     */
    public static synchronized void onRegionChanged() {
        if (instance != null) {
            // The overridden close also clears instance when it is this helper; the assignment
            // after it gives the same result either way.
            instance.close();
            instance = null;
        }
    }

    /**
     * The open database, for reads and writes.
     */
    public SQLiteDatabase getConnectionSource() {
        // getWritableDatabase opens the file on first use, running onCreate or onUpgrade as
        // needed, and returns the same open connection on later calls until close.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // drop is false because a newly created file has no tables to drop.
        dropAndCreateTables(db, false, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAndCreateTables(db, true, true);
    }

    /**
     * Drops every table (when drop is set) and creates any that are missing (when create is set).
     */
    public void dropAndCreateTables(SQLiteDatabase db, boolean drop, boolean create) {
        if (drop) {
            for (String table : TABLE_NAMES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        }
        if (create) {
            for (String statement : TABLES) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        // The class lock is needed because getInstance and onRegionChanged guard instance with it,
        // while this method holds only the object lock. The identity check leaves alone a newer
        // helper, for another region, that replaced this one.
        synchronized (DataBaseHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Each call goes through getInstance, so after a region change the next statement runs against
     * the new region's file.
     */
    static SQLiteDatabase db() {
        return getInstance().getConnectionSource();
    }
}
