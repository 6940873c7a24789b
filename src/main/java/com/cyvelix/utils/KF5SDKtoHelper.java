/*
 * Keeps one row per ticket in a SQLite table: the ticket id as primary key, the update time last
 * seen as text and a 0/1 read flag. Every query or write first calls openDatabase, which opens a
 * writable database lazily and opens it again after close, so callers need no set-up call.
 * queryOneData reads a marker, insert adds one, and the two update methods change an existing row.
 * The store never checks whether a row exists, so callers query first and then choose insert or
 * update. close releases the helper and drops the handle.
 */
package com.cyvelix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvelix.model.Message;

/**
 * Local store of the read marker of each feedback ticket: ticket id, the update time last seen
 * and whether the user has opened it since.
 */
public class KF5SDKtoHelper {

    private static final String DB_NAME = "feedback_read.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so the table is left as
     * it is.
     */
    private static final int VERSION = 1;
    private static final String TABLE = "feedback_read";
    private static final String ID = "ticket_id";
    private static final String UPDATE_TIME = "update_time";
    private static final String READ = "is_read";

    private final DBHelper dbHelper;
    /**
     * Opened lazily; null before the first call and after close.
     */
    private SQLiteDatabase db;

    public KF5SDKtoHelper(Context context) {
        // The application context is preferred, so this long-lived helper does not keep an
        // activity alive.
        dbHelper = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void openDatabase() {
        // isOpen also catches a handle closed through dbHelper, so a closed handle is replaced
        // rather than used.
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        // Closing the helper closes the database it opened. Clearing db makes the next call open a
        // fresh one.
        dbHelper.close();
        db = null;
    }

    /**
     * Returns the stored row for the ticket id, or null when there is none.
     */
    public Message queryOneData(String id) {
        openDatabase();
        Cursor cursor = null;
        try {
            // The id is bound as a parameter instead of being put into the SQL. String.valueOf
            // turns a null id into the text "null", which matches no row unless one was stored
            // under that text.
            cursor = db.rawQuery("SELECT " + UPDATE_TIME + ", " + READ + " FROM " + TABLE + " WHERE " + ID + " = ?",
                    new String[]{String.valueOf(id)});
            // ticket_id is the primary key, so there is at most one row and only the first is
            // read.
            if (cursor.moveToFirst()) {
                Message message = new Message();
                message.setId(id);
                message.setUpdateTime(cursor.getString(0));
                // Any stored value other than 1 counts as unread.
                message.setRead(cursor.getInt(1) == 1);
                return message;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void insert(Message message) {
        openDatabase();
        ContentValues values = new ContentValues();
        // A ticket id that already has a row breaks the primary key; SQLiteDatabase.insert then
        // returns -1 and the stored row stays unchanged.
        values.put(ID, message.getId());
        values.put(UPDATE_TIME, message.getUpdateTime());
        // Stored as 1 or 0, matching how queryOneData reads it back.
        values.put(READ, message.isRead() ? 1 : 0);
        db.insert(TABLE, null, values);
    }

    /**
     * Stores a new update time and read flag for the ticket.
     */
    public void updateDataByID(Message message) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(UPDATE_TIME, message.getUpdateTime());
        values.put(READ, message.isRead() ? 1 : 0);
        // When no row has this id, nothing changes and no row is created.
        db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(message.getId())});
    }

    /**
     * Changes only the read flag; the stored update time stays.
     */
    public void updateBoolRead(Message message) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put(READ, message.isRead() ? 1 : 0);
        // Like updateDataByID, this leaves a missing row missing.
        db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(message.getId())});
    }

    /**
     * Creates the table the first time the database file is opened; VERSION decides when onUpgrade
     * runs.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS means running this again on a file that already has the table does no
            // harm.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + ID + " TEXT PRIMARY KEY, "
                    + UPDATE_TIME + " TEXT, " + READ + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
