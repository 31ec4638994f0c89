/*
 * Maps ProductCategory objects to rows of the PRODUCT_CATEGORY table for greenDAO's AbstractDao.
 * The base class calls bindValues to write a row, and readKey or readEntity to rebuild objects
 * from a cursor. The schema, the Properties ordinals, the bind indexes and the cursor offsets all
 * follow one column order: id, title, isDisplayedIndex, order. A change to one of them has to be
 * made to all of them. The key is a primitive long, so every entity carries an id value.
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

import com.fenratix.bean.ProductCategory;

/**
 * DAO for table "PRODUCT_CATEGORY", in the form greenDAO's generator gives.
 */
public class ProductCategoryDao extends AbstractDao<ProductCategory, Long> {

    public static final String TABLENAME = "PRODUCT_CATEGORY";

    /**
     * Properties of entity ProductCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property IsDisplayedIndex = new Property(2, boolean.class, "isDisplayedIndex", false, "IS_DISPLAYED_INDEX");
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
    }

    public ProductCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT, so, as the row id alias, it takes whatever id bindValues
        // supplies.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"IS_DISPLAYED_INDEX\" INTEGER NOT NULL ," + // 2: isDisplayedIndex
                "\"ORDER\" INTEGER NOT NULL);"); // 3: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductCategory entity) {
        // The statement is reused, so clearing comes first: a null title skips parameter 2, and
        // only a cleared parameter is stored as NULL instead of the previous entity's title.
        stmt.clearBindings();
        // The id is always bound, so two plain inserts of entities with the same id collide on the
        // primary key.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Booleans are stored as 1 or 0 in a NOT NULL INTEGER column; readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(3, entity.getIsDisplayedIndex() ? 1L: 0L);
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductCategory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3 the id
        // comes from column 3 and order from column 6.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ProductCategory readEntity(Cursor cursor, int offset) {
        ProductCategory entity = new ProductCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getShort(offset + 2) != 0, // isDisplayedIndex
            cursor.getInt(offset + 3) // order
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductCategory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDisplayedIndex(cursor.getShort(offset + 2) != 0);
        entity.setOrder(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductCategory entity, long rowId) {
        // Copies the SQLite row id into the entity; _id is an INTEGER PRIMARY KEY and so is the
        // row id, which makes this the value the insert stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductCategory entity) {
        // Always throws: with a primitive id there is no null that could mark an entity as lacking
        // a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
