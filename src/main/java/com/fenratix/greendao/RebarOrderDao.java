/*
 * Maps RebarOrder objects to the REBAR_ORDER table for greenDAO's AbstractDao. bindValues turns an
 * entity into statement parameters, readKey and the two readEntity methods rebuild it from a
 * cursor row, and updateKeyAfterInsert writes the generated id back. The DaoSession given to the
 * constructor is kept so that attachEntity can pass it into each entity the base DAO attaches. The
 * schema, the Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets all
 * share one column order: id, customer_title, type, created_at, imagePath, comment.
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

import com.fenratix.database.bean.rebar.RebarOrder;

/**
 * DAO for table "REBAR_ORDER", in the form greenDAO's generator gives.
 * Attaches the session that loads an order's item records.
 */
public class RebarOrderDao extends AbstractDao<RebarOrder, Long> {

    public static final String TABLENAME = "REBAR_ORDER";

    /**
     * Properties of entity RebarOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Customer_title = new Property(1, String.class, "customer_title", false, "CUSTOMER_TITLE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Created_at = new Property(3, String.class, "created_at", false, "CREATED_AT");
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Comment = new Property(5, String.class, "comment", false, "COMMENT");
    }

    /**
     * The same session the base class receives, kept here only so that attachEntity can hand it to
     * entities.
     */
    private DaoSession daoSession;

    public RebarOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT and a nullable Long id, an insert with a null id lets SQLite pick an
        // id larger than any used before in this table. updateKeyAfterInsert then copies that id
        // into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"REBAR_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTOMER_TITLE\" TEXT," + // 1: customer_title
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CREATED_AT\" TEXT," + // 3: created_at
                "\"IMAGE_PATH\" TEXT," + // 4: imagePath
                "\"COMMENT\" TEXT);"); // 5: comment
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REBAR_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RebarOrder entity) {
        // Clears the previous entity's bindings, so each skipped null field is stored as NULL
        // rather than an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is how a new order gets a generated key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String customer_title = entity.getCustomer_title();
        if (customer_title != null) {
            stmt.bindString(2, customer_title);
        }
        // type is an int property with a NOT NULL column, so it is bound without a null check.
        stmt.bindLong(3, entity.getType());

        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(4, created_at);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(5, imagePath);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(6, comment);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RebarOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(RebarOrder entity) {
        // The base attach runs first, and then the entity receives the session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column is NULL, keeping a missing key apart from id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RebarOrder readEntity(Cursor cursor, int offset) {
        // The constructor takes the id last. The items argument has no column in this table and is
        // always null here. With offset 0, comment comes from column 5 but is the sixth argument.
        RebarOrder entity = new RebarOrder( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customer_title
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // created_at
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imagePath
            null, // items
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comment
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RebarOrder entity, int offset) {
        // Refills an existing entity in place; it does not touch items, because no column holds
        // them.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomer_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RebarOrder entity, long rowId) {
        // The row id equals _id because _id is an INTEGER PRIMARY KEY. An order inserted with a
        // null id gets its generated key here; for example, the first insert into an empty table
        // yields 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RebarOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RebarOrder entity) {
        // True only for a non-null id; the base DAO relies on this to know whether the entity
        // already has a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
