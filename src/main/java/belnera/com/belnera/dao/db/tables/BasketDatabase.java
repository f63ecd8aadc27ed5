/*
 * Names the basket table and its columns, and holds the CREATE TABLE statement that DatabaseHelper
 * runs. basket_id is an AUTOINCREMENT integer key, quantity is an INTEGER column and the rest are
 * TEXT.
 */
package belnera.com.belnera.dao.db.tables;

/**
 * The basket table: one row per menu item, found by its item code.
 */
public final class BasketDatabase {
    public static final String TABLE_NAME = "basket";
    public static final String PRIMARY_KEY = "basket_id";
    public static final String ITEM_CODE = "item_code";
    public static final String QUANTITY = "quantity";
    public static final String TITLE = "title";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String RESTAURANT_NAME = "restaurant_name";
    public static final String ADDRESS = "address";
    public static final String PHONE = "phone";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ITEM_CODE + " TEXT, "
            + QUANTITY + " INTEGER, "
            + TITLE + " TEXT, "
            + CUSTOMER_NAME + " TEXT, "
            + RESTAURANT_NAME + " TEXT, "
            + ADDRESS + " TEXT, "
            + PHONE + " TEXT)";
}
