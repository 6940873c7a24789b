/*
 * Wraps a DataBaseHelper for the database file named below and hands out one cached writable
 * connection. openSqlDB and release are both synchronized on the manager, so opening and closing
 * never interleave between threads.
 */
package com.kf5.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's SQLite database file through DataBaseHelper. The database is opened on first
 * use and opened again after release(), so a released manager can still be used.
 */
public class SQLManager {

    /**
     * A different name makes the helper use a different file, which does not hold the data stored
     * under the old one.
     */
    private static final String DB_NAME = "helpdesk_data.db";

    private final DataBaseHelper helper;
    private SQLiteDatabase db;

    public SQLManager(Context context) {
        // The application context keeps the helper from holding on to an activity.
        Context appContext = context.getApplicationContext();
        helper = new DataBaseHelper(appContext != null ? appContext : context, DB_NAME);
    }

    /**
     * Returns the open writable database, opening it when it is not open yet or was closed.
     */
    public synchronized SQLiteDatabase openSqlDB() {
        if (db == null || !db.isOpen()) {
            // getWritableDatabase opens or creates the file; the result is cached until release.
            db = helper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Closes the database; the next openSqlDB() opens it again.
     */
    protected synchronized void release() {
        helper.close();
        // Clearing the field makes the next openSqlDB fetch a fresh connection instead of
        // returning the closed one.
        db = null;
    }
}
