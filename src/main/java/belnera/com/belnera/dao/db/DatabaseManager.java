/*
 * Keeps one writable database, opened from the first helper passed in. Later calls to getInstance
 * return that same instance, and their context and helper are not used.
 */
package belnera.com.belnera.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one open database of the app.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;

    public SQLiteDatabase database;

    public static DatabaseManager getInstance(Context context, DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
        return instance;
    }

    private DatabaseManager(DatabaseHelper helper) {
        database = helper.getWritableDatabase();
    }
}
