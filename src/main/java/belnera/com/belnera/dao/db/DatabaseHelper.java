/*
 * Creates and opens the basket database file at schema version 1, through one shared helper built
 * on the application context. The first open of a new file runs onCreate, which creates the basket
 * table. onUpgrade does nothing, so raising the version would leave the existing table as it is.
 */
package belnera.com.belnera.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belnera.com.belnera.dao.db.tables.BasketDatabase;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "basket.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BasketDatabase.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only one schema version so far.
    }
}
