package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "taxi_order_comment".
*/
public class TaxiOrderCommentDao extends AbstractDaoProxy<TaxiOrderComment, String> {

    public static final String TABLENAME = "taxi_order_comment";

    /**
     * Properties of entity TaxiOrderComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "order_id");
        public final static Property CommentType = new Property(1, Integer.class, "commentType", false, "comment_type");
        public final static Property CommentDesc = new Property(2, String.class, "commentDesc", false, "comment_desc");
        public final static Property CommentLevel = new Property(3, Float.class, "commentLevel", false, "comment_level");
        public final static Property CommentLabel = new Property(4, String.class, "commentLabel", false, "comment_label");
    };

    private DaoSession daoSession;

    private String selectDeep;

    public TaxiOrderCommentDao(DaoConfig config) {
        super(config);
    }

    public TaxiOrderCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'taxi_order_comment' (" + //
                "'order_id' TEXT PRIMARY KEY NOT NULL," + // 0: orderId
                "'comment_type' INTEGER DEFAULT 0," + // 1: commentType
                "'comment_desc' TEXT DEFAULT ''," + // 2: commentDesc
                "'comment_level' FLOAT DEFAULT 0.0," + // 3: commentLevel
                "'comment_label' TEXT DEFAULT '');"); // 4: commentLabel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'taxi_order_comment'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxiOrderComment entity) {
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        Integer commentType = entity.getCommentType();
        if (commentType != null) {
            stmt.bindLong(2, commentType);
        }
 
        String commentDesc = entity.getCommentDesc();
        if (commentDesc != null) {
            stmt.bindString(3, commentDesc);
        }
 
        Float commentLevel = entity.getCommentLevel();
        if (commentLevel != null) {
            stmt.bindDouble(4, commentLevel);
        }
 
        String commentLabel = entity.getCommentLabel();
        if (commentLabel != null) {
            stmt.bindString(5, commentLabel);
        }
    }

    @Override
    protected void attachEntity(TaxiOrderComment entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaxiOrderComment readEntity(Cursor cursor, int offset) {
        TaxiOrderComment entity = new TaxiOrderComment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // commentType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commentDesc
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // commentLevel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // commentLabel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxiOrderComment entity, int offset) {
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCommentType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCommentDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommentLevel(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setCommentLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TaxiOrderComment entity, long rowId) {
        return entity.getOrderId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TaxiOrderComment entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTaxiOrderDao().getAllColumns());
            builder.append(" FROM taxi_order_comment T");
            builder.append(" LEFT JOIN taxi_order T0 ON T.'order_id'=T0.'order_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TaxiOrderComment loadCurrentDeep(Cursor cursor, boolean lock) {
        TaxiOrderComment entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        TaxiOrder taxiOrder = loadCurrentOther(daoSession.getTaxiOrderDao(), cursor, offset);
        if (taxiOrder != null) {
            entity.setTaxiOrder(taxiOrder);
        }

        return entity;    
    }

    public TaxiOrderComment loadDeep(String key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new TaxiOrderComment objects. */
    public List<TaxiOrderComment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TaxiOrderComment> list = new ArrayList<TaxiOrderComment>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<TaxiOrderComment> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TaxiOrderComment> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
