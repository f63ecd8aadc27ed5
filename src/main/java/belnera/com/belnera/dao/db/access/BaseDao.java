/*
 * Builds the SQL for one table from its search key columns. exists and update match every column
 * with "= ?" joined by AND, and deleteByIds matches the first column with an IN list. Subclasses
 * supply the column values through toContentValues, and insert stores the new row id back into the
 * model.
 */
package belnera.com.belnera.dao.db.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import belnera.com.belnera.dao.db.DbModel;

/**
 * Access to one table through DbModel. Rows are found by their search key columns, whose values
 * come from DbModel.getSearchKeys in the same order.
 */
public abstract class BaseDao {
    protected final SQLiteDatabase database;
    private final String tableName;
    private final String[] searchKeyColumns;

    protected BaseDao(SQLiteDatabase database, String tableName, String[] searchKeyColumns) {
        this.database = database;
        this.tableName = tableName;
        this.searchKeyColumns = searchKeyColumns;
    }

    /**
     * The column values of a row, without its primary key.
     */
    protected abstract ContentValues toContentValues(DbModel model);

    public String[] getPrimaryColumnNames() {
        // Returns the field itself, so a caller that changes the array also changes this DAO's
        // where clauses.
        return searchKeyColumns;
    }

    public boolean exists(Object[] searchKeys) {
        Cursor cursor = database.query(tableName, null, whereSearchKeys(), toArgs(searchKeys), null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void insert(DbModel model) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value is what setId receives.
        model.setId(database.insert(tableName, null, toContentValues(model)));
    }

    public void update(DbModel model) {
        // The where arguments are the model's search key values, so their count and order must
        // match the search key columns.
        database.update(tableName, toContentValues(model), whereSearchKeys(), model.getSearchKeys());
    }

    /**
     * Deletes the rows whose first search key is one of ids.
     */
    public void deleteByIds(String[] ids) {
        // For three ids and a first column of item_code this builds "item_code IN (?, ?, ?)", with
        // one placeholder per id.
        StringBuilder where = new StringBuilder(searchKeyColumns[0]).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
        }
        where.append(")");
        database.delete(tableName, where.toString(), ids);
    }

    /**
     * For columns {a, b} the result is "a = ? AND b = ?". BasketDao's single column gives
     * "item_code = ?".
     */
    private String whereSearchKeys() {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < searchKeyColumns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(searchKeyColumns[i]).append(" = ?");
        }
        return where.toString();
    }

    private static String[] toArgs(Object[] values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
