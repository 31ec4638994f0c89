/*
 * Maps RebarOrderItemRecord objects to REBAR_ORDER_ITEM_RECORD for greenDAO's AbstractDao and also
 * serves the lookup of the records that belong to one order. Each record refers to its order
 * through ORDER_ID. _queryRebarOrder_OrderItemRecords selects rows by that column, building its
 * query once and reusing it afterwards. Every data column is nullable and held in a boxed type, so
 * bindValues skips nulls and the read methods test isNull before each getter. The schema, the
 * Properties ordinals, the bind indexes and the cursor offsets share one column order: id, length,
 * diameter, num, weight, orderId.
 */
package com.fenratix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import com.fenratix.database.bean.rebar.RebarOrderItemRecord;

/**
 * DAO for table "REBAR_ORDER_ITEM_RECORD", in the form greenDAO's generator gives.
 */
public class RebarOrderItemRecordDao extends AbstractDao<RebarOrderItemRecord, Long> {

    public static final String TABLENAME = "REBAR_ORDER_ITEM_RECORD";

    /**
     * Properties of entity RebarOrderItemRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Length = new Property(1, Double.class, "length", false, "LENGTH");
        public final static Property Diameter = new Property(2, Double.class, "diameter", false, "DIAMETER");
        public final static Property Num = new Property(3, Integer.class, "num", false, "NUM");
        public final static Property Weight = new Property(4, Double.class, "weight", false, "WEIGHT");
        /**
         * The link to RebarOrder: the relation query compares this column with an order's id.
         */
        public final static Property OrderId = new Property(5, Long.class, "orderId", false, "ORDER_ID");
    }

    /**
     * Built lazily on the first relation lookup and then shared by all threads; each call works on
     * a per-thread copy of it.
     */
    private Query<RebarOrderItemRecord> rebarOrder_OrderItemRecordsQuery;

    public RebarOrderItemRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No data column is NOT NULL and ORDER_ID has no foreign-key clause. A record can
        // therefore be stored without an order id, or with one that no REBAR_ORDER row has.
        db.execSQL("CREATE TABLE " + constraint + "\"REBAR_ORDER_ITEM_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LENGTH\" REAL," + // 1: length
                "\"DIAMETER\" REAL," + // 2: diameter
                "\"NUM\" INTEGER," + // 3: num
                "\"WEIGHT\" REAL," + // 4: weight
                "\"ORDER_ID\" INTEGER);"); // 5: orderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REBAR_ORDER_ITEM_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RebarOrderItemRecord entity) {
        // Cleared first so that a null field left unbound is stored as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(2, length);
        }

        Double diameter = entity.getDiameter();
        if (diameter != null) {
            stmt.bindDouble(3, diameter);
        }

        Integer num = entity.getNum();
        if (num != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(4, num);
        }

        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(5, weight);
        }

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(6, orderId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RebarOrderItemRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RebarOrderItemRecord readEntity(Cursor cursor, int offset) {
        // Constructor order differs from column order because the id comes last: with offset 0 the
        // arguments read columns 1 to 5 and then column 0.
        RebarOrderItemRecord entity = new RebarOrderItemRecord( //
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // length
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // diameter
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // num
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // weight
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // orderId
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RebarOrderItemRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLength(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDiameter(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setOrderId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RebarOrderItemRecord entity, long rowId) {
        // With AUTOINCREMENT and a null id bound, this row id is the key SQLite generated, and it
        // is written into the entity so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RebarOrderItemRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RebarOrderItemRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "orderItemRecords" to-many relationship of RebarOrder. */
    public List<RebarOrderItemRecord> _queryRebarOrder_OrderItemRecords(Long orderId) {
        // The lock covers only the lazy build, so two threads cannot both create the query; later
        // calls find it non-null and go on to the per-thread copy.
        synchronized (this) {
            if (rebarOrder_OrderItemRecordsQuery == null) {
                QueryBuilder<RebarOrderItemRecord> queryBuilder = queryBuilder();
                // eq(null) only creates the single parameter slot; the real order id is set at
                // index 0 on each call.
                queryBuilder.where(Properties.OrderId.eq(null));
                rebarOrder_OrderItemRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot change a query another thread is running.
        Query<RebarOrderItemRecord> query = rebarOrder_OrderItemRecordsQuery.forCurrentThread();
        query.setParameter(0, orderId);
        // For orderId 7 this returns every record whose ORDER_ID is 7, or an empty list when there
        // are none.
        return query.list();
    }

}
