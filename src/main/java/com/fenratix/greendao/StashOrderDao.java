/*
 * Maps StashOrder objects to rows of the STASH_ORDER table through the hooks AbstractDao calls
 * when it stores, loads and deletes them. bindValues writes an entity into a statement, and both
 * readEntity forms read it back, all in the column order that the Properties ordinals 0 to 6 give.
 * After an insert, updateKeyAfterInsert puts the new row id on the entity so later updates and
 * deletes reach that row.
 */
package com.fenratix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.fenratix.database.bean.StashOrder;

/**
 * DAO for table "STASH_ORDER", in the form greenDAO's generator gives.
 */
public class StashOrderDao extends AbstractDao<StashOrder, Long> {

    public static final String TABLENAME = "STASH_ORDER";

    /**
     * Properties of entity StashOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position counted from the offset that readKey and
         * readEntity receive; the last argument is the column's SQL name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriginPath = new Property(1, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CustomerTitle = new Property(4, String.class, "customerTitle", false, "CUSTOMER_TITLE");
        public final static Property Length = new Property(5, Double.class, "length", false, "LENGTH");
        public final static Property CreatedAt = new Property(6, String.class, "createdAt", false, "CREATED_AT");
    }

    public StashOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are the fields bindValues binds without a null check; an insert
        // that leaves _id unbound gets a new row id from SQLite, as the column is AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"STASH_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORIGIN_PATH\" TEXT NOT NULL ," + // 1: originPath
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CUSTOMER_TITLE\" TEXT," + // 4: customerTitle
                "\"LENGTH\" REAL," + // 5: length
                "\"CREATED_AT\" TEXT);"); // 6: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STASH_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StashOrder entity) {
        // The statement is reused across entities and nullable fields are skipped when null, so
        // clearing first makes each skipped index bind as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Statement indexes are 1-based, one above the Property ordinals; a null id leaves index 1
        // NULL so SQLite picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here, matching the NOT NULL column, so originPath must be set
        // before the entity is stored.
        stmt.bindString(2, entity.getOriginPath());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getType());

        String customerTitle = entity.getCustomerTitle();
        if (customerTitle != null) {
            stmt.bindString(5, customerTitle);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(6, length);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(7, createdAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StashOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StashOrder readEntity(Cursor cursor, int offset) {
        // The constructor takes id last while the row holds it first; NOT NULL columns are read
        // directly and the rest become null for a NULL cell, so with offset 0 a row (5, "/a", 1,
        // 2, NULL, 3.5, NULL) gives id 5, customerTitle null and length 3.5.
        StashOrder entity = new StashOrder( //
            cursor.getString(offset + 1), // originPath
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customerTitle
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // length
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdAt
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StashOrder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginPath(cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCustomerTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLength(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(StashOrder entity, long rowId) {
        // rowId is the id SQLite gave the new row; setting it makes hasKey true and lets later
        // updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StashOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StashOrder entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
