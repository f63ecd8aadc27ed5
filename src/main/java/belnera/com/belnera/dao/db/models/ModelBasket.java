/*
 * Holds one basket entry that can be stored through the DbModel interface and passed between
 * Android components inside a Parcel. Its table and primary key column come from BasketDatabase.
 * setId stores the database id in basketId, and itemCode is its only search key. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, so any field added to one
 * must be added to the other at the same position.
 */
package belnera.com.belnera.dao.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import belnera.com.belnera.dao.db.tables.BasketDatabase;
import belnera.com.belnera.dao.db.DbModel;

import java.util.Date;

public class ModelBasket implements Parcelable, DbModel {
    public long basketId;
    public String itemCode;
    public int quantity;
    public String title;
    private String note;
    private Date createdAt;
    private int status;
    private Date updatedAt;

    public String itemName;
    public String itemQuantity;
    public String itemPrice;
    public String vegFlag;

    public ModelBasket() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, three strings, two date longs,
     * three strings, the status int, a string, then the quantity int. If either side changes
     * alone, every later field is read from the wrong bytes.
     */
    protected ModelBasket(Parcel in) {
        basketId = in.readLong();
        title = in.readString();
        itemCode = in.readString();
        note = in.readString();
        // Dates travel as epoch milliseconds, and an unset date as -1.
        long created = in.readLong();
        createdAt = created == -1 ? null : new Date(created);
        long updated = in.readLong();
        updatedAt = updated == -1 ? null : new Date(updated);
        itemName = in.readString();
        itemQuantity = in.readString();
        itemPrice = in.readString();
        status = in.readInt();
        vegFlag = in.readString();
        quantity = in.readInt();
    }

    /**
     * Android uses this to rebuild a ModelBasket from a Parcel; newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<ModelBasket> CREATOR = new Creator<ModelBasket>() {
        @Override
        public ModelBasket createFromParcel(Parcel in) {
            return new ModelBasket(in);
        }

        @Override
        public ModelBasket[] newArray(int size) {
            return new ModelBasket[size];
        }
    };

    @Override
    public final void setId(long basketId) {
        this.basketId = basketId;
    }

    @Override
    public final String getPrimaryKeyColumn() {
        return BasketDatabase.PRIMARY_KEY;
    }

    @Override
    public final String getTableName() {
        return BasketDatabase.TABLE_NAME;
    }

    @Override
    public final String[] getSearchKeys() {
        // Only itemCode identifies a basket row for lookups, so entries that share an item code
        // look the same to any search built on these keys.
        return new String[]{itemCode};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(basketId);
        dest.writeString(title);
        dest.writeString(itemCode);
        dest.writeString(note);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        dest.writeString(itemName);
        dest.writeString(itemQuantity);
        dest.writeString(itemPrice);
        dest.writeInt(status);
        dest.writeString(vegFlag);
        dest.writeInt(quantity);
    }
}
