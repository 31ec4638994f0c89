/*
 * Maps RebarStashOrder objects to the REBAR_STASH_ORDER table for greenDAO's AbstractDao.
 * bindValues fills insert and update statements, readKey and the readEntity methods rebuild
 * entities from cursor rows, and updateKeyAfterInsert copies the generated id back. status and
 * type are int properties in NOT NULL columns and are always bound. Every other field is nullable:
 * it is skipped when binding if null, and read as null when its column is NULL. One column order
 * (id, originPath, status, type, customerTitle, diameter, length, createdAt) is shared by the
 * schema, the Properties ordinals, the bind indexes and the cursor offsets.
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

import com.fenratix.database.bean.rebar.RebarStashOrder;

/**
 * DAO for table "REBAR_STASH_ORDER", in the form greenDAO's generator gives.
 */
public class RebarStashOrderDao extends AbstractDao<RebarStashOrder, Long> {

    public static final String TABLENAME = "REBAR_STASH_ORDER";

    /**
     * Properties of entity RebarStashOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 7 and match the cursor offsets; each bind index in bindValues is
         * the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriginPath = new Property(1, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CustomerTitle = new Property(4, String.class, "customerTitle", false, "CUSTOMER_TITLE");
        public final static Property Diameter = new Property(5, Double.class, "diameter", false, "DIAMETER");
        public final static Property Length = new Property(6, Double.class, "length", false, "LENGTH");
        public final static Property CreatedAt = new Property(7, String.class, "createdAt", false, "CREATED_AT");
    }

    public RebarStashOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike REBAR_RESULT_ORDER, CREATED_AT here allows NULL, so createdAt is null-checked
        // when bound and when read.
        db.execSQL("CREATE TABLE " + constraint + "\"REBAR_STASH_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORIGIN_PATH\" TEXT," + // 1: originPath
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CUSTOMER_TITLE\" TEXT," + // 4: customerTitle
                "\"DIAMETER\" REAL," + // 5: diameter
                "\"LENGTH\" REAL," + // 6: length
                "\"CREATED_AT\" TEXT);"); // 7: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REBAR_STASH_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RebarStashOrder entity) {
        // Clearing the previous entity's bindings makes every skipped null field land as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(2, originPath);
        }
        // status and type go in at indexes 3 and 4 with no null check, since both are int
        // properties with NOT NULL columns.
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getType());

        String customerTitle = entity.getCustomerTitle();
        if (customerTitle != null) {
            stmt.bindString(5, customerTitle);
        }

        Double diameter = entity.getDiameter();
        if (diameter != null) {
            stmt.bindDouble(6, diameter);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(7, length);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(8, createdAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RebarStashOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id column, so a missing key is not confused with 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RebarStashOrder readEntity(Cursor cursor, int offset) {
        // The id, at cursor offset 0, is the last constructor argument. With offset 2, for
        // example, status is read from column 4 and createdAt from column 9.
        RebarStashOrder entity = new RebarStashOrder( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // originPath
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customerTitle
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // diameter
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createdAt
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RebarStashOrder entity, int offset) {
        // Refreshes an existing entity in place, using the same column reads as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCustomerTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDiameter(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(RebarStashOrder entity, long rowId) {
        // The row id is the _id value SQLite assigned; with AUTOINCREMENT it is larger than any id
        // used before in this table, even after deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RebarStashOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RebarStashOrder entity) {
        // True only for a non-null id; entities created without an id report no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
