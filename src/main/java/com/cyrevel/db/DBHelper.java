/*
 * Opens the app's SQLite database through one shared helper. On first open it creates each table
 * in TABLES from its DatabaseColumn SQL. On a version change it drops and recreates those tables,
 * which discards their stored rows. The constructor is private, so getInstance hands out the
 * single instance. The wrappers fetch the writable or readable database from SQLiteOpenHelper each
 * time, so a transaction is begun, marked successful and ended on the same writable database.
 */
package com.cyrevel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database (region.db) with the tables of its DatabaseColumn classes.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "region.db";
    private static final int DB_VERSION = 1;
    private static final DatabaseColumn[] TABLES = {new RegionColumn()};

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to an activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseColumn table : TABLES) {
            db.execSQL(table.getTableCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseColumn table : TABLES) {
            db.execSQL("drop table if exists " + table.getTableName());
        }
        onCreate(db);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public void ExecSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
