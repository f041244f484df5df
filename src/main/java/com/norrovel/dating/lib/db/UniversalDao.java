/*
 * Wraps one SQLiteOpenHelper whose table holds at most one row: addUser empties it and inserts the
 * user's Gson JSON, queryUser parses that row back, and deleteAllUser empties it. All methods are
 * synchronized on the instance, so two DAOs over the same file are not serialized against each
 * other.
 */
package com.norrovel.dating.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Keeps the signed-in user in the app's own SQLite database: one row, the UserBean as JSON, so
 * the session survives a restart. Saving a user replaces the row; saving null clears it.
 */
public class UniversalDao {

    private static final String DB_NAME = "universal.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user";

    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    public UniversalDao(Context context) {
        // The application context keeps the helper from holding on to an activity; the database
        // opens on first use, not here.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No key or unique constraint: the one-row rule is kept only by addUser deleting
                // before it inserts.
                db.execSQL("CREATE TABLE " + TABLE_USER + " (usr_id TEXT, data TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void addUser(UserBean user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete and insert commit together; if insert or serialization throws, endTransaction
        // without success rolls back and the old row stays.
        db.beginTransaction();
        try {
            db.delete(TABLE_USER, null, null);
            if (user != null) {
                ContentValues values = new ContentValues();
                values.put("usr_id", user.getUsr_id());
                values.put("data", gson.toJson(user));
                db.insert(TABLE_USER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored user, or null when none is stored or the row no longer parses.
     */
    public synchronized UserBean queryUser() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{"data"}, null, null, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                // A malformed row makes Gson throw a RuntimeException, caught below so the caller
                // gets null.
                return gson.fromJson(cursor.getString(0), UserBean.class);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    public synchronized void deleteAllUser() {
        helper.getWritableDatabase().delete(TABLE_USER, null, null);
    }

    public synchronized void closeDatabase() {
        helper.close();
    }
}
