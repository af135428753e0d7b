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
 * DAO for table "taxi_order_config".
*/
public class TaxiOrderConfigDao extends AbstractDaoProxy<TaxiOrderConfig, String> {

    public static final String TABLENAME = "taxi_order_config";

    /**
     * Properties of entity TaxiOrderConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "order_id");
        public final static Property ExpireDuration = new Property(1, Integer.class, "expireDuration", false, "expire_duration");
        public final static Property QueryInterval = new Property(2, Integer.class, "queryInterval", false, "query_interval");
    };

    private DaoSession daoSession;

    private String selectDeep;

    public TaxiOrderConfigDao(DaoConfig config) {
        super(config);
    }

    public TaxiOrderConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'taxi_order_config' (" + //
                "'order_id' TEXT PRIMARY KEY NOT NULL," + // 0: orderId
                "'expire_duration' INTEGER DEFAULT 0," + // 1: expireDuration
                "'query_interval' INTEGER DEFAULT 0);"); // 2: queryInterval
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'taxi_order_config'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxiOrderConfig entity) {
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        Integer expireDuration = entity.getExpireDuration();
        if (expireDuration != null) {
            stmt.bindLong(2, expireDuration);
        }
 
        Integer queryInterval = entity.getQueryInterval();
        if (queryInterval != null) {
            stmt.bindLong(3, queryInterval);
        }
    }

    @Override
    protected void attachEntity(TaxiOrderConfig entity) {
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
    public TaxiOrderConfig readEntity(Cursor cursor, int offset) {
        TaxiOrderConfig entity = new TaxiOrderConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // expireDuration
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // queryInterval
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxiOrderConfig entity, int offset) {
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpireDuration(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setQueryInterval(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TaxiOrderConfig entity, long rowId) {
        return entity.getOrderId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TaxiOrderConfig entity) {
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
            builder.append(" FROM taxi_order_config T");
            builder.append(" LEFT JOIN taxi_order T0 ON T.'order_id'=T0.'order_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TaxiOrderConfig loadCurrentDeep(Cursor cursor, boolean lock) {
        TaxiOrderConfig entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        TaxiOrder taxiOrder = loadCurrentOther(daoSession.getTaxiOrderDao(), cursor, offset);
        if (taxiOrder != null) {
            entity.setTaxiOrder(taxiOrder);
        }

        return entity;    
    }

    public TaxiOrderConfig loadDeep(String key) {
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

    /** Reads all available rows from the given cursor and returns a list of new TaxiOrderConfig objects. */
    public List<TaxiOrderConfig> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TaxiOrderConfig> list = new ArrayList<TaxiOrderConfig>(count);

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

    protected List<TaxiOrderConfig> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TaxiOrderConfig> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
