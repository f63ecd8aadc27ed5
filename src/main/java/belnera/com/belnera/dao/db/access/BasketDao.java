/*
 * Maps ModelBasket rows to and from the basket table, with rows matched by item_code.
 * toContentValues writes seven columns, and getAllItems reads the same seven back plus basket_id.
 */
package belnera.com.belnera.dao.db.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import belnera.com.belnera.dao.db.DbModel;
import belnera.com.belnera.dao.db.models.ModelBasket;
import belnera.com.belnera.dao.db.tables.BasketDatabase;

/**
 * The basket table: a ModelBasket row per menu item, found by its item code.
 */
public final class BasketDao extends BaseDao {

    public BasketDao(Context context, SQLiteDatabase database) {
        super(database, BasketDatabase.TABLE_NAME, new String[]{BasketDatabase.ITEM_CODE});
    }

    @Override
    protected ContentValues toContentValues(DbModel model) {
        // The cast assumes every model given to this DAO is a ModelBasket, so any other DbModel
        // throws ClassCastException.
        ModelBasket basket = (ModelBasket) model;
        ContentValues values = new ContentValues();
        values.put(BasketDatabase.ITEM_CODE, basket.itemCode);
        values.put(BasketDatabase.QUANTITY, basket.quantity);
        values.put(BasketDatabase.TITLE, basket.title);
        // Fields go to columns by this mapping, for example itemName to customer_name and vegFlag
        // to phone. getAllItems reads each column back into the same field, so the two methods
        // must change together.
        values.put(BasketDatabase.CUSTOMER_NAME, basket.itemName);
        values.put(BasketDatabase.RESTAURANT_NAME, basket.itemQuantity);
        values.put(BasketDatabase.ADDRESS, basket.itemPrice);
        values.put(BasketDatabase.PHONE, basket.vegFlag);
        return values;
    }

    /**
     * A null where clause matches every row, so this empties the table.
     */
    public void clearAll() {
        database.delete(BasketDatabase.TABLE_NAME, null, null);
    }

    public ArrayList<ModelBasket> getAllItems() {
        ArrayList<ModelBasket> items = new ArrayList<>();
        // Ordering by the AUTOINCREMENT key returns the rows in the order they were inserted.
        Cursor cursor = database.query(BasketDatabase.TABLE_NAME, null, null, null, null, null, BasketDatabase.PRIMARY_KEY);
        try {
            while (cursor.moveToNext()) {
                ModelBasket basket = new ModelBasket();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the cursor.
                basket.setId(cursor.getLong(cursor.getColumnIndexOrThrow(BasketDatabase.PRIMARY_KEY)));
                basket.itemCode = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.ITEM_CODE));
                basket.quantity = cursor.getInt(cursor.getColumnIndexOrThrow(BasketDatabase.QUANTITY));
                basket.title = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.TITLE));
                basket.itemName = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.CUSTOMER_NAME));
                basket.itemQuantity = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.RESTAURANT_NAME));
                basket.itemPrice = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.ADDRESS));
                basket.vegFlag = cursor.getString(cursor.getColumnIndexOrThrow(BasketDatabase.PHONE));
                items.add(basket);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
