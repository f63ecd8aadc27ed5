/*
 * Names a food_item table and its item_id key column.
 */
package belnera.com.belnera.dao.db.tables;

public final class FoodItemColumns {
    public static final String TABLE_NAME = "food_item";
    public static final String PRIMARY_KEY = "item_id";
}
