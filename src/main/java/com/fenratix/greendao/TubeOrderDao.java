/*
 * Maps TubeOrder objects to rows of the eleven-column TUBE_ORDER table through the hooks
 * AbstractDao calls when it stores, loads and deletes them. bindValues and both readEntity forms
 * share the column order that the Properties ordinals 0 to 10 give, with id first in rows but last
 * in the constructor. After an insert, updateKeyAfterInsert puts the new row id on the entity so
 * later updates and deletes address that row.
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

import com.fenratix.database.bean.TubeOrder;

/**
 * DAO for table "TUBE_ORDER", in the form greenDAO's generator gives.
 */
public class TubeOrderDao extends AbstractDao<TubeOrder, Long> {

    /**
     * Must stay equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TUBE_ORDER";

    /**
     * Properties of entity TubeOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position counted from the offset given to readKey and
         * readEntity, from 0 for _id to 10 for COMMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Origin_path = new Property(1, String.class, "origin_path", false, "ORIGIN_PATH");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Customer_title = new Property(4, String.class, "customer_title", false, "CUSTOMER_TITLE");
        public final static Property Length = new Property(5, Double.class, "length", false, "LENGTH");
        public final static Property Num = new Property(6, Integer.class, "num", false, "NUM");
        public final static Property Created_at = new Property(7, String.class, "created_at", false, "CREATED_AT");
        public final static Property Update_at = new Property(8, String.class, "update_at", false, "UPDATE_AT");
        public final static Property Circles = new Property(9, String.class, "circles", false, "CIRCLES");
        public final static Property Comment = new Property(10, String.class, "comment", false, "COMMENT");
    }

    public TubeOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it leaves an
        // existing table as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides the key, ORIGIN_PATH, STATUS, TYPE and CREATED_AT are NOT NULL, and these are
        // the fields bindValues binds without a null check; the other columns take NULL when their
        // field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"TUBE_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORIGIN_PATH\" TEXT NOT NULL ," + // 1: origin_path
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CUSTOMER_TITLE\" TEXT," + // 4: customer_title
                "\"LENGTH\" REAL," + // 5: length
                "\"NUM\" INTEGER," + // 6: num
                "\"CREATED_AT\" TEXT NOT NULL ," + // 7: created_at
                "\"UPDATE_AT\" TEXT," + // 8: update_at
                "\"CIRCLES\" TEXT," + // 9: circles
                "\"COMMENT\" TEXT);"); // 10: comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TUBE_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TubeOrder entity) {
        // The statement is reused, so clearing it first makes every index skipped below for a null
        // field bind as NULL rather than keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Each index is the ordinal plus one; a null id leaves index 1 NULL, so the AUTOINCREMENT
        // key gets a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getOrigin_path());
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getType());

        String customer_title = entity.getCustomer_title();
        if (customer_title != null) {
            stmt.bindString(5, customer_title);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(6, length);
        }

        Integer num = entity.getNum();
        if (num != null) {
            // num is an Integer widened to a long, since statements bind whole numbers only as
            // longs.
            stmt.bindLong(7, num);
        }
        // created_at, like origin_path, is bound without a null check to match its NOT NULL
        // column, so both must be set before storing.
        stmt.bindString(8, entity.getCreated_at());

        String update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindString(9, update_at);
        }

        String circles = entity.getCircles();
        if (circles != null) {
            stmt.bindString(10, circles);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TubeOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is _id; offset lets the same code read an entity whose columns start later in
        // a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TubeOrder readEntity(Cursor cursor, int offset) {
        // Columns are read with isNull only where the schema allows NULL; for example, a row with
        // NULL in NUM and UPDATE_AT gives num and update_at null, while id, taken from offset + 0,
        // is passed last.
        TubeOrder entity = new TubeOrder( //
            cursor.getString(offset + 1), // origin_path
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customer_title
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // length
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // num
            cursor.getString(offset + 7), // created_at
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // update_at
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // circles
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // comment
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TubeOrder entity, int offset) {
        // Overwrites every field of an existing object from the same columns, so code that holds
        // that object sees the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrigin_path(cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setCustomer_title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLength(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreated_at(cursor.getString(offset + 7));
        entity.setUpdate_at(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCircles(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(TubeOrder entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it makes hasKey true for this object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TubeOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TubeOrder entity) {
        // A null id marks an object that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
