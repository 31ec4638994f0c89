/*
 * Maps RebarResultOrder objects to the REBAR_RESULT_ORDER table for greenDAO's AbstractDao. The
 * base class calls bindValues to write a row, readKey and the readEntity methods to rebuild
 * entities from a cursor, and updateKeyAfterInsert to store a generated id. Most columns are
 * nullable and guarded by null checks on both the write side and the read side. resultPath and
 * createdAt have NOT NULL columns and are written and read without those checks. The schema, the
 * Properties ordinals, the bind indexes and the cursor offsets follow one column order from id to
 * comment, so any change has to keep them aligned.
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

import com.fenratix.database.bean.rebar.RebarResultOrder;

/**
 * DAO for table "REBAR_RESULT_ORDER", in the form greenDAO's generator gives.
 */
public class RebarResultOrderDao extends AbstractDao<RebarResultOrder, Long> {

    public static final String TABLENAME = "REBAR_RESULT_ORDER";

    /**
     * Properties of entity RebarResultOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor column offset + n and bound as statement parameter n + 1;
         * for example, Comment has ordinal 10 and binds at 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriginPath = new Property(1, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property ResultPath = new Property(2, String.class, "resultPath", false, "RESULT_PATH");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CustomerTitle = new Property(4, String.class, "customerTitle", false, "CUSTOMER_TITLE");
        public final static Property Diameter = new Property(5, Double.class, "diameter", false, "DIAMETER");
        public final static Property Length = new Property(6, Double.class, "length", false, "LENGTH");
        public final static Property Num = new Property(7, Integer.class, "num", false, "NUM");
        public final static Property Weight = new Property(8, Double.class, "weight", false, "WEIGHT");
        public final static Property CreatedAt = new Property(9, String.class, "createdAt", false, "CREATED_AT");
        public final static Property Comment = new Property(10, String.class, "comment", false, "COMMENT");
    }

    public RebarResultOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RESULT_PATH, TYPE and CREATED_AT are NOT NULL, so an insert whose resultPath or
        // createdAt is null cannot satisfy the schema.
        db.execSQL("CREATE TABLE " + constraint + "\"REBAR_RESULT_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORIGIN_PATH\" TEXT," + // 1: originPath
                "\"RESULT_PATH\" TEXT NOT NULL ," + // 2: resultPath
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CUSTOMER_TITLE\" TEXT," + // 4: customerTitle
                "\"DIAMETER\" REAL," + // 5: diameter
                "\"LENGTH\" REAL," + // 6: length
                "\"NUM\" INTEGER," + // 7: num
                "\"WEIGHT\" REAL," + // 8: weight
                "\"CREATED_AT\" TEXT NOT NULL ," + // 9: createdAt
                "\"COMMENT\" TEXT);"); // 10: comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REBAR_RESULT_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RebarResultOrder entity) {
        // The statement is reused across entities, so old values are cleared and a skipped null
        // field is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, and AUTOINCREMENT assigns the key.
            stmt.bindLong(1, id);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(2, originPath);
        }
        // Bound without a null check, unlike originPath above; the entity must carry a resultPath
        // because its column is NOT NULL.
        stmt.bindString(3, entity.getResultPath());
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

        Integer num = entity.getNum();
        if (num != null) {
            // The Integer count is widened to long through bindLong and read back with getInt.
            stmt.bindLong(8, num);
        }

        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(9, weight);
        }
        // As with resultPath, createdAt is required by its column and bound without a null check.
        stmt.bindString(10, entity.getCreatedAt());

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RebarResultOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column yields null rather than 0, so a keyless row is not taken for id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RebarResultOrder readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor, not the column order: the id is read from offset 0
        // but passed last. resultPath and createdAt skip isNull because their columns are NOT
        // NULL.
        RebarResultOrder entity = new RebarResultOrder( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // originPath
            cursor.getString(offset + 2), // resultPath
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customerTitle
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // diameter
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // length
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // num
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // weight
            cursor.getString(offset + 9), // createdAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // comment
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RebarResultOrder entity, int offset) {
        // Overwrites every field of an existing entity, setting the id to null as well when the id
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResultPath(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCustomerTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDiameter(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLength(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setCreatedAt(cursor.getString(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(RebarResultOrder entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id is the stored key; with AUTOINCREMENT the
        // first row in an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RebarResultOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RebarResultOrder entity) {
        // True only for a non-null id; an entity created with a null id is treated as having no
        // key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
