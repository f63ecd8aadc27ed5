package belnera.com.belnera.dao.db;

/**
 * A row that BaseDao can store: its table, its primary key column and the values that find it.
 */
public interface DbModel {
    void setId(long id);

    String getPrimaryKeyColumn();

    String getTableName();

    String[] getSearchKeys();
}
