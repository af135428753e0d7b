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
 * DAO for table "drive_order_payment".
*/
public class DriveOrderPaymentDao extends AbstractDaoProxy<DriveOrderPayment, Long> {

    public static final String TABLENAME = "drive_order_payment";

    /**
     * Properties of entity DriveOrderPayment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "order_id");
        public final static Property Tip = new Property(1, Integer.class, "tip", false, "tip");
        public final static Property PayEnable = new Property(2, Integer.class, "payEnable", false, "pay_enable");
        public final static Property PayTotal = new Property(3, Double.class, "payTotal", false, "pay_total");
        public final static Property PayVoucher = new Property(4, Double.class, "payVoucher", false, "pay_voucher");
        public final static Property PayActual = new Property(5, Double.class, "payActual", false, "pay_actual");
        public final static Property PayChannel = new Property(6, Integer.class, "payChannel", false, "pay_channel");
        public final static Property PayTime = new Property(7, Long.class, "payTime", false, "pay_time");
    };

    private DaoSession daoSession;

    private String selectDeep;

    public DriveOrderPaymentDao(DaoConfig config) {
        super(config);
    }

    public DriveOrderPaymentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'drive_order_payment' (" + //
                "'order_id' INTEGER PRIMARY KEY," + // 0: orderId
                "'tip' INTEGER DEFAULT 0," + // 1: tip
                "'pay_enable' INTEGER DEFAULT 0," + // 2: payEnable
                "'pay_total' DOUBLE DEFAULT 0.0," + // 3: payTotal
                "'pay_voucher' DOUBLE DEFAULT 0.0," + // 4: payVoucher
                "'pay_actual' DOUBLE DEFAULT 0.0," + // 5: payActual
                "'pay_channel' INTEGER DEFAULT 0," + // 6: payChannel
                "'pay_time' INTEGER DEFAULT 0);"); // 7: payTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'drive_order_payment'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DriveOrderPayment entity) {
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Integer tip = entity.getTip();
        if (tip != null) {
            stmt.bindLong(2, tip);
        }
 
        Integer payEnable = entity.getPayEnable();
        if (payEnable != null) {
            stmt.bindLong(3, payEnable);
        }
 
        Double payTotal = entity.getPayTotal();
        if (payTotal != null) {
            stmt.bindDouble(4, payTotal);
        }
 
        Double payVoucher = entity.getPayVoucher();
        if (payVoucher != null) {
            stmt.bindDouble(5, payVoucher);
        }
 
        Double payActual = entity.getPayActual();
        if (payActual != null) {
            stmt.bindDouble(6, payActual);
        }
 
        Integer payChannel = entity.getPayChannel();
        if (payChannel != null) {
            stmt.bindLong(7, payChannel);
        }
 
        Long payTime = entity.getPayTime();
        if (payTime != null) {
            stmt.bindLong(8, payTime);
        }
    }

    @Override
    protected void attachEntity(DriveOrderPayment entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DriveOrderPayment readEntity(Cursor cursor, int offset) {
        DriveOrderPayment entity = new DriveOrderPayment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // tip
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // payEnable
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // payTotal
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // payVoucher
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // payActual
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // payChannel
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // payTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DriveOrderPayment entity, int offset) {
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTip(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPayEnable(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPayTotal(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setPayVoucher(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setPayActual(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setPayChannel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPayTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DriveOrderPayment entity, long rowId) {
        entity.setOrderId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DriveOrderPayment entity) {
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
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriveOrderDao().getAllColumns());
            builder.append(" FROM drive_order_payment T");
            builder.append(" LEFT JOIN drive_order T0 ON T.'order_id'=T0.'order_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DriveOrderPayment loadCurrentDeep(Cursor cursor, boolean lock) {
        DriveOrderPayment entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        DriveOrder driveOrder = loadCurrentOther(daoSession.getDriveOrderDao(), cursor, offset);
        if (driveOrder != null) {
            entity.setDriveOrder(driveOrder);
        }

        return entity;    
    }

    public DriveOrderPayment loadDeep(Long key) {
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

    /** Reads all available rows from the given cursor and returns a list of new DriveOrderPayment objects. */
    public List<DriveOrderPayment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DriveOrderPayment> list = new ArrayList<DriveOrderPayment>(count);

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

    protected List<DriveOrderPayment> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DriveOrderPayment> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
