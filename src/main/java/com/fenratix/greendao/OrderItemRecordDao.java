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

import com.fenratix.database.bean.OrderItemRecord;

/**
 * DAO for table "ORDER_ITEM_RECORD", in the form greenDAO's generator gives.
 */
public class OrderItemRecordDao extends AbstractDao<OrderItemRecord, Long> {

    public static final String TABLENAME = "ORDER_ITEM_RECORD";

    /**
     * Properties of entity OrderItemRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Length = new Property(1, double.class, "length", false, "LENGTH");
        public final static Property Num = new Property(2, int.class, "num", false, "NUM");
        public final static Property Total = new Property(3, Double.class, "total", false, "TOTAL");
        public final static Property OrderId = new Property(4, Long.class, "orderId", false, "ORDER_ID");
    }

    private Query<OrderItemRecord> order_OrderItemRecordsQuery;

    public OrderItemRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ITEM_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LENGTH\" REAL NOT NULL ," + // 1: length
                "\"NUM\" INTEGER NOT NULL ," + // 2: num
                "\"TOTAL\" REAL," + // 3: total
                "\"ORDER_ID\" INTEGER);"); // 4: orderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ITEM_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderItemRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLength());
        stmt.bindLong(3, entity.getNum());

        Double total = entity.getTotal();
        if (total != null) {
            stmt.bindDouble(4, total);
        }

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(5, orderId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderItemRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderItemRecord readEntity(Cursor cursor, int offset) {
        OrderItemRecord entity = new OrderItemRecord( //
            cursor.getDouble(offset + 1), // length
            cursor.getInt(offset + 2), // num
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // total
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // orderId
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderItemRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLength(cursor.getDouble(offset + 1));
        entity.setNum(cursor.getInt(offset + 2));
        entity.setTotal(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderItemRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderItemRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderItemRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "orderItemRecords" to-many relationship of Order. */
    public List<OrderItemRecord> _queryOrder_OrderItemRecords(Long orderId) {
        synchronized (this) {
            if (order_OrderItemRecordsQuery == null) {
                QueryBuilder<OrderItemRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderId.eq(null));
                order_OrderItemRecordsQuery = queryBuilder.build();
            }
        }
        Query<OrderItemRecord> query = order_OrderItemRecordsQuery.forCurrentThread();
        query.setParameter(0, orderId);
        return query.list();
    }

}
