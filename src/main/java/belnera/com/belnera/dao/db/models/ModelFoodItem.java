/*
 * Describes a food item record that plugs into the DbModel interface: its table and primary key
 * column come from FoodItemColumns, setId stores the database id in itemId, and itemCode is its
 * only search key.
 */
package belnera.com.belnera.dao.db.models;

import belnera.com.belnera.dao.db.tables.FoodItemColumns;
import belnera.com.belnera.dao.db.DbModel;

public final class ModelFoodItem implements DbModel {
    public String category;
    public String itemCode;
    public String itemName;
    public String imageUrl;
    public String description;
    public String price;
    public String unit;

    public long itemId;

    @Override
    public final void setId(final long l) {
        itemId = l;
    }

    @Override
    public final String getPrimaryKeyColumn() {
        return FoodItemColumns.PRIMARY_KEY;
    }

    @Override
    public final String getTableName() {
        return FoodItemColumns.TABLE_NAME;
    }

    @Override
    public final String[] getSearchKeys() {
        return new String[]{itemCode};
    }


    /**
     * Returns itemName alone, so a list or log that calls toString shows only the name, or null if
     * it is unset.
     */
    @Override
    public final String toString() {
        return itemName;
    }
}
