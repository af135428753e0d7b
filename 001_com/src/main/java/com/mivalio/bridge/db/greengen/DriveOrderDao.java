/*
 * Maps DriveOrder entities to the twenty-column drive_order table and loads them joined with their
 * driver, comment, config and payment rows. bindValues writes fields by position and readEntity
 * reads them back by the same positions. The NOT NULL columns user_id, from_loc, from_lat and
 * from_lng are bound and read with no null checks. Deep reads assemble one cached LEFT JOIN
 * select, run it through loadDeep or queryDeep, and cut each row into five entities by advancing a
 * column offset. A per-driver query, built once and copied per thread, lists the orders that carry
 * a given driverId.
 */
package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The Long key is the order_id value; updateKeyAfterInsert fills it in after an insert.
 */
public class DriveOrderDao extends AbstractDaoProxy<DriveOrder, Long> {

    public static final String TABLENAME = "drive_order";

    /**
     * Stays null after the one-argument constructor; the deep methods dereference it to reach the
     * four related DAOs.
     */
    private DaoSession daoSession;
    /**
     * Built lazily under this DAO's monitor and then shared by every thread through
     * forCurrentThread copies.
     */
    private Query<DriveOrder> driveDriver_DriveOrderListQuery;
    /**
     * Cached join SQL; it ends in a space so loadDeep and queryDeep can append their clause
     * directly.
     */
    private String selectDeep;

    /**
     * Ordinal N is the column at cursor offset N within this table's slice and bind position N
     * plus 1; userId, fromLat and fromLng use primitive types because their columns are NOT NULL.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "order_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "user_id");
        public final static Property DriverId = new Property(2, Long.class, "driverId", false, "driver_id");
        public final static Property OrderType = new Property(3, Integer.class, "orderType", false, "order_type");
        public final static Property City = new Property(4, String.class, "city", false, "city");
        public final static Property FromLoc = new Property(5, String.class, "fromLoc", false, "from_loc");
        public final static Property FromLat = new Property(6, double.class, "fromLat", false, "from_lat");
        public final static Property FromLng = new Property(7, double.class, "fromLng", false, "from_lng");
        public final static Property ToLoc = new Property(8, String.class, "toLoc", false, "to_loc");
        public final static Property ToLat = new Property(9, Double.class, "toLat", false, "to_lat");
        public final static Property ToLng = new Property(10, Double.class, "toLng", false, "to_lng");
        public final static Property ToSendPath = new Property(11, String.class, "toSendPath", false, "to_send_path");
        public final static Property BarginTime = new Property(12, Long.class, "barginTime", false, "bargin_time");
        public final static Property AcceptTime = new Property(13, Long.class, "acceptTime", false, "accept_time");
        public final static Property CreateTime = new Property(14, Long.class, "createTime", false, "create_time");
        public final static Property NearbyTime = new Property(15, Long.class, "nearbyTime", false, "nearby_time");
        public final static Property AboardTime = new Property(16, Long.class, "aboardTime", false, "aboardTime");
        public final static Property DriverRabbedLat = new Property(17, Double.class, "driverRabbedLat", false, "dri_rabbed_lat");
        public final static Property DriverRabbedLng = new Property(18, Double.class, "driverRabbedLng", false, "dri_rabbed_lng");
        public final static Property CarType = new Property(19, Integer.class, "carType", false, "car_type");
    }

    ;

    public DriveOrderDao(DaoConfig config) {
        super(config);
    }

    public DriveOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals, since bindValues, both readEntity
        // methods and the deep-row offsets all address columns by position.
        db.execSQL("CREATE TABLE " + constraint + "'drive_order' (" + //
                "'order_id' INTEGER PRIMARY KEY ," + // 0: orderId
                "'user_id' INTEGER NOT NULL ," + // 1: userId
                "'driver_id' TEXT DEFAULT ''," + // 2: driverId
                "'order_type' INTEGER DEFAULT 0," + // 3: orderType
                "'city' TEXT DEFAULT ''," + // 4: city
                "'from_loc' TEXT NOT NULL ," + // 5: fromLoc
                "'from_lat' REAL NOT NULL ," + // 6: fromLat
                "'from_lng' REAL NOT NULL ," + // 7: fromLng
                "'to_loc' TEXT DEFAULT ''," + // 8: toLoc
                "'to_lat' DOUBLE DEFAULT 0.0," + // 9: toLat
                "'to_lng' DOUBLE DEFAULT 0.0," + // 10: toLng
                "'to_send_path' TEXT DEFAULT ''," + // 11: toSendPath
                "'bargin_time' INTEGER," + // 12: barginTime
                "'accept_time' LONG DEFAULT 0," + // 13: acceptTime
                "'create_time' LONG DEFAULT 0," + // 14: createTime
                "'nearby_time' LONG DEFAULT 0," + // 15: nearbyTime
                "'aboardTime' LONG DEFAULT 0," + // 16: aboardTime
                "'dri_rabbed_lat' DOUBLE DEFAULT 0.0," + // 17: driverRabbedLat
                "'dri_rabbed_lng' DOUBLE DEFAULT 0.0," + // 18: driverRabbedLng
                "'car_type' INTEGER DEFAULT 0);"); // 19: carType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'drive_order'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DriveOrder entity) {
        // Clearing first means every null field below leaves its slot unbound, which SQLite stores
        // as NULL, rather than keeping the value bound for an earlier entity on this reused
        // statement.
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
        // userId is bound with no null check, matching its primitive property and NOT NULL column.
        stmt.bindLong(2, entity.getUserId());

        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(3, driverId);
        }

        Integer orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindLong(4, orderType);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
        // fromLoc, fromLat and fromLng are bound without null checks; Android's bindString throws
        // IllegalArgumentException for a null string, so fromLoc must be set before any insert or
        // update.
        stmt.bindString(6, entity.getFromLoc());
        stmt.bindDouble(7, entity.getFromLat());
        stmt.bindDouble(8, entity.getFromLng());

        String toLoc = entity.getToLoc();
        if (toLoc != null) {
            stmt.bindString(9, toLoc);
        }

        Double toLat = entity.getToLat();
        if (toLat != null) {
            stmt.bindDouble(10, toLat);
        }

        Double toLng = entity.getToLng();
        if (toLng != null) {
            stmt.bindDouble(11, toLng);
        }

        String toSendPath = entity.getToSendPath();
        if (toSendPath != null) {
            stmt.bindString(12, toSendPath);
        }

        Long barginTime = entity.getBarginTime();
        if (barginTime != null) {
            stmt.bindLong(13, barginTime);
        }

        Long acceptTime = entity.getAcceptTime();
        if (acceptTime != null) {
            stmt.bindLong(14, acceptTime);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }

        Long nearbyTime = entity.getNearbyTime();
        if (nearbyTime != null) {
            stmt.bindLong(16, nearbyTime);
        }

        Long aboardTime = entity.getAboardTime();
        if (aboardTime != null) {
            stmt.bindLong(17, aboardTime);
        }

        Double driverRabbedLat = entity.getDriverRabbedLat();
        if (driverRabbedLat != null) {
            stmt.bindDouble(18, driverRabbedLat);
        }

        Double driverRabbedLng = entity.getDriverRabbedLng();
        if (driverRabbedLng != null) {
            stmt.bindDouble(19, driverRabbedLng);
        }

        Integer carType = entity.getCarType();
        if (carType != null) {
            // Position 20 is the last placeholder, matching carType's ordinal 19.
            stmt.bindLong(20, carType);
        }
    }

    @Override
    protected void attachEntity(DriveOrder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's slice, so offset 0 relative to where the
        // slice starts.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DriveOrder readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so NULL stays null instead of becoming 0 or 0.0,
        // while the NOT NULL columns at offsets 1, 5, 6 and 7 are read directly.
        DriveOrder entity = new DriveOrder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // driverId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // orderType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
                cursor.getString(offset + 5), // fromLoc
                cursor.getDouble(offset + 6), // fromLat
                cursor.getDouble(offset + 7), // fromLng
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // toLoc
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // toLat
                cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // toLng
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // toSendPath
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // barginTime
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // acceptTime
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // createTime
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // nearbyTime
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // aboardTime
                cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // driverRabbedLat
                cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // driverRabbedLng
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // carType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DriveOrder entity, int offset) {
        // Refills an existing entity from the same positions as the constructor path above, so a
        // column change must be made in both methods.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setDriverId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrderType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromLoc(cursor.getString(offset + 5));
        entity.setFromLat(cursor.getDouble(offset + 6));
        entity.setFromLng(cursor.getDouble(offset + 7));
        entity.setToLoc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setToLat(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setToLng(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setToSendPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBarginTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAcceptTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setNearbyTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAboardTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setDriverRabbedLat(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setDriverRabbedLng(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setCarType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DriveOrder entity, long rowId) {
        // order_id is an INTEGER PRIMARY KEY and so aliases the rowid; storing rowId keeps the
        // entity addressable for later updates and deletes.
        entity.setOrderId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DriveOrder entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "driveOrderList" to-many relationship of DriveDriver.
     */
    public List<DriveOrder> _queryDriveDriver_DriveOrderList(Long driverId) {
        // Building inside the lock stops concurrent first calls from each building and assigning a
        // query; once set, the field is only read.
        synchronized (this) {
            if (driveDriver_DriveOrderListQuery == null) {
                QueryBuilder<DriveOrder> queryBuilder = queryBuilder();
                // The condition is compiled with one parameter slot at index 0, which setParameter
                // below fills with driverId on every call.
                queryBuilder.where(Properties.DriverId.eq(null));
                driveDriver_DriveOrderListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter here
        // does not disturb other threads running the shared query.
        Query<DriveOrder> query = driveDriver_DriveOrderListQuery.forCurrentThread();
        query.setParameter(0, driverId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Aliases are T for drive_order and T0 to T3 for the driver, comment, config and
            // payment tables; loadCurrentDeep must slice each row in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriveDriverDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDriveOrderCommentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getDriveOrderConfigDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getDriveOrderPaymentDao().getAllColumns());
            builder.append(" FROM drive_order T");
            // The driver joins on driver_id while the other three join on order_id; LEFT JOIN
            // keeps orders lacking any of these rows, whose columns then come back NULL.
            builder.append(" LEFT JOIN drive_driver T0 ON T.'driver_id'=T0.'driver_id'");
            builder.append(" LEFT JOIN drive_order_comment T1 ON T.'order_id'=T1.'order_id'");
            builder.append(" LEFT JOIN drive_order_config T2 ON T.'order_id'=T2.'order_id'");
            builder.append(" LEFT JOIN drive_order_payment T3 ON T.'order_id'=T3.'order_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DriveOrder loadCurrentDeep(Cursor cursor, boolean lock) {
        DriveOrder entity = loadCurrent(cursor, 0, lock);
        // Driver columns begin right after this table's 20 columns, at cursor index 20.
        int offset = getAllColumns().length;

        DriveDriver driveDriver = loadCurrentOther(daoSession.getDriveDriverDao(), cursor, offset);
        // Unlike the other three relations, the driver is set even when no row was joined, so such
        // an order has its driver set to null.
        entity.setDriveDriver(driveDriver);
        // Each step adds the column count of the table just read; since the config slice is 3
        // columns wide, the payment slice starts 3 after the config slice.
        offset += daoSession.getDriveDriverDao().getAllColumns().length;

        DriveOrderComment driveOrderComment = loadCurrentOther(daoSession.getDriveOrderCommentDao(), cursor, offset);
        // A missing comment row leaves the relation untouched rather than setting it to null; the
        // config and payment checks below behave the same way.
        if (driveOrderComment != null) {
            entity.setDriveOrderComment(driveOrderComment);
        }
        offset += daoSession.getDriveOrderCommentDao().getAllColumns().length;

        DriveOrderConfig driveOrderConfig = loadCurrentOther(daoSession.getDriveOrderConfigDao(), cursor, offset);
        if (driveOrderConfig != null) {
            entity.setDriveOrderConfig(driveOrderConfig);
        }
        offset += daoSession.getDriveOrderConfigDao().getAllColumns().length;

        DriveOrderPayment driveOrderPayment = loadCurrentOther(daoSession.getDriveOrderPaymentDao(), cursor, offset);
        if (driveOrderPayment != null) {
            entity.setDriveOrderPayment(driveOrderPayment);
        }

        return entity;
    }

    public DriveOrder loadDeep(Long key) {
        // The single bound argument below fits only a one-column primary key, hence this check
        // before building SQL.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // rawQuery accepts only String arguments, so the Long key is passed as its decimal text.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new DriveOrder objects.
     */
    public List<DriveOrder> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DriveOrder> list = new ArrayList<DriveOrder>(count);

        // An empty cursor yields the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and room is reserved for count rows,
                // which is why each row below is read with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<DriveOrder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even when reading fails, so callers hand over ownership of it.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<DriveOrder> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must start with its own
        // keyword such as WHERE and name columns through the aliases T to T3; selectionArg fills
        // its ? slots in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
