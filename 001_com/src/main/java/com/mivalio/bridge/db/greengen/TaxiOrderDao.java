/*
 * Maps TaxiOrder entities to and from the taxi_order SQLite table, and can also load an order
 * together with its driver, comment, config and payment rows through joins. The Property ordinals,
 * the column order in createTable, the 1-based bind indexes in bindValues and the cursor offsets
 * in both readEntity methods all describe the same 30-column layout, so a column change has to be
 * made in all four places. The overridden hooks bindValues, readKey and readEntity serve the base
 * DAO's plain reads and writes. The deep methods build one LEFT JOIN SELECT, cache it in
 * selectDeep, and split each result row using the column counts of the other DAOs taken from
 * daoSession.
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

public class TaxiOrderDao extends AbstractDaoProxy<TaxiOrder, String> {

    public static final String TABLENAME = "taxi_order";

    /**
     * Each Property gives the ordinal, Java type, field name, whether it is the primary key, and
     * the column name. The ordinal is the column's position in the table and in any cursor row
     * read at offset 0. Only OrderId is marked as the key, so the table has a single text primary
     * key.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "order_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property DriverId = new Property(2, String.class, "driverId", false, "driver_id");
        public final static Property OrderType = new Property(3, Integer.class, "orderType", false, "order_type");
        public final static Property City = new Property(4, String.class, "city", false, "city");
        public final static Property FromLoc = new Property(5, String.class, "fromLoc", false, "from_loc");
        /**
         * FromLat and FromLng use primitive double, matching their NOT NULL columns, while the
         * other coordinates are boxed and may be null.
         */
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
        /**
         * Here the column name is the same camel-case string as the field name, unlike the
         * snake_case columns around it; the CREATE TABLE statement uses that exact name, so both
         * must change together.
         */
        public final static Property AboardTime = new Property(16, Long.class, "aboardTime", false, "aboardTime");
        public final static Property DriverRabbedLat = new Property(17, Double.class, "driverRabbedLat", false, "dri_rabbed_lat");
        public final static Property DriverRabbedLng = new Property(18, Double.class, "driverRabbedLng", false, "dri_rabbed_lng");
        public final static Property CarType = new Property(19, Integer.class, "carType", false, "car_type");
        public final static Property ServerRemark = new Property(20, String.class, "serverRemark", false, "server_remark");
        public final static Property InputRemark = new Property(21, String.class, "inputRemark", false, "input_remark");
        public final static Property CarPoolingNum = new Property(22, Integer.class, "carPoolingNum", false, "car_pooling_num");
        public final static Property DestCityName = new Property(23, String.class, "destCityName", false, "dest_city_name");
        public final static Property FromLocDetail = new Property(24, String.class, "fromLocDetail", false, "from_loc_detail");
        public final static Property ToLocDetail = new Property(25, String.class, "toLocDetail", false, "to_loc_detail");
        public final static Property FromLocDistrict = new Property(26, String.class, "fromLocDistrict", false, "from_loc_district");
        public final static Property ToLocDistrict = new Property(27, String.class, "toLocDistrict", false, "to_loc_district");
        public final static Property Recomfaddr = new Property(28, Integer.class, "recomfaddr", false, "recomf_addr");
        public final static Property Disablerecommend = new Property(29, Integer.class, "disablerecommend", false, "disable_recommend");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-load method read it,
     * so those need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Cached query for a driver's orders, built once under the DAO's lock and then used through a
     * per-thread copy.
     */
    private Query<TaxiOrder> taxiDriver_TaxiOrderListQuery;

    public TaxiOrderDao(DaoConfig config) {
        super(config);
    }

    public TaxiOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'taxi_order'
        // (...), so it can run on a database that already has the table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must stay in Property ordinal order, because bind indexes and cursor offsets are
        // derived from that order. Only order_id, user_id, from_loc, from_lat and from_lng are NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'taxi_order' (" + //
                "'order_id' TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "'user_id' TEXT NOT NULL ," + // 1: userId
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
                "'car_type' INTEGER DEFAULT 0," + // 19: carType
                "'server_remark' TEXT," + // 20: serverRemark
                "'input_remark' TEXT," + // 21: inputRemark
                "'car_pooling_num' INTEGER," + // 22: carPoolingNum
                "'dest_city_name' TEXT DEFAULT ''," + // 23: destCityName
                "'from_loc_detail' TEXT DEFAULT ''," + // 24: fromLocDetail
                "'to_loc_detail' TEXT DEFAULT ''," + // 25: toLocDetail
                "'from_loc_district' TEXT DEFAULT ''," + // 26: fromLocDistrict
                "'to_loc_district' TEXT DEFAULT ''," + // 27: toLocDistrict
                "'recomf_addr' INTEGER DEFAULT 0," + // 28: recomfaddr
                "'disable_recommend' INTEGER DEFAULT 1);"); // 29: disablerecommend
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error and execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'taxi_order'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxiOrder entity) {
        // Clearing first means that a parameter skipped below for a null field holds NULL, not a
        // value left on the statement by an earlier bind.
        stmt.clearBindings();

        // The bind index is the Property ordinal plus one, because SQLite parameters are 1-based:
        // orderId (ordinal 0) goes to 1 and disablerecommend (ordinal 29) to 30. A null orderId
        // leaves parameter 1 unbound, i.e. NULL, which the NOT NULL primary key rejects.
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
        // userId and fromLoc are bound without a null check, and Android's bindString throws
        // IllegalArgumentException for null, so both must be set before the entity is written.
        stmt.bindString(2, entity.getUserId());

        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(3, driverId);
        }

        Integer orderType = entity.getOrderType();
        if (orderType != null) {
            // Integer and Long fields go through bindLong; for example an orderType of 2 becomes
            // the SQLite integer 2 at parameter 4.
            stmt.bindLong(4, orderType.intValue());
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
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
            stmt.bindLong(20, carType.intValue());
        }

        String serverRemark = entity.getServerRemark();
        if (serverRemark != null) {
            stmt.bindString(21, serverRemark);
        }

        String inputRemark = entity.getInputRemark();
        if (inputRemark != null) {
            stmt.bindString(22, inputRemark);
        }

        Integer carPoolingNum = entity.getCarPoolingNum();
        if (carPoolingNum != null) {
            stmt.bindLong(23, carPoolingNum.intValue());
        }

        String destCityName = entity.getDestCityName();
        if (destCityName != null) {
            stmt.bindString(24, destCityName);
        }

        String fromLocDetail = entity.getFromLocDetail();
        if (fromLocDetail != null) {
            stmt.bindString(25, fromLocDetail);
        }

        String toLocDetail = entity.getToLocDetail();
        if (toLocDetail != null) {
            stmt.bindString(26, toLocDetail);
        }

        String fromLocDistrict = entity.getFromLocDistrict();
        if (fromLocDistrict != null) {
            stmt.bindString(27, fromLocDistrict);
        }

        String toLocDistrict = entity.getToLocDistrict();
        if (toLocDistrict != null) {
            stmt.bindString(28, toLocDistrict);
        }

        Integer recomfaddr = entity.getRecomfaddr();
        if (recomfaddr != null) {
            stmt.bindLong(29, recomfaddr.intValue());
        }

        Integer disablerecommend = entity.getDisablerecommend();
        if (disablerecommend != null) {
            stmt.bindLong(30, disablerecommend.intValue());
        }
    }

    @Override
    protected void attachEntity(TaxiOrder entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to the entity; with the one-argument constructor that session
        // is null.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block. That is offset 0 for a plain
        // query and a later offset when the order sits inside a joined row; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TaxiOrder readEntity(Cursor cursor, int offset) {
        // Arguments follow Property ordinal order, each read at offset plus the ordinal, e.g. city
        // at offset + 4. Nullable columns are checked with isNull so SQL NULL becomes Java null;
        // userId, fromLoc, fromLat and fromLng are read directly because their columns are NOT
        // NULL.
        TaxiOrder entity = new TaxiOrder( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
                cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driverId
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
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // carType
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // serverRemark
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // inputRemark
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // carPoolingNum
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // destCityName
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // fromLocDetail
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // toLocDetail
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // fromLocDistrict
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // toLocDistrict
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // recomfaddr
                cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29) // disablerecommend
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TaxiOrder entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null handling as the
        // constructing overload and overwriting every field, the key included.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setDriverId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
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
        entity.setServerRemark(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInputRemark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCarPoolingNum(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setDestCityName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFromLocDetail(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setToLocDetail(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFromLocDistrict(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setToLocDistrict(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRecomfaddr(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setDisablerecommend(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(TaxiOrder entity, long rowId) {
        // The key is the caller-supplied order_id text, so the SQLite rowId from the insert is
        // ignored and the existing key is returned unchanged.
        return entity.getOrderId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(TaxiOrder entity) {
        // A null entity gives a null key instead of throwing.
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
     * Internal query to resolve the "taxiOrderList" to-many relationship of TaxiDriver.
     */
    public List<TaxiOrder> _queryTaxiDriver_TaxiOrderList(String driverId) {
        // The query is built at most once; the synchronized block keeps two threads from building
        // it at the same time. eq(null) only creates the parameter slot that setParameter fills
        // below.
        synchronized (this) {
            if (taxiDriver_TaxiOrderListQuery == null) {
                QueryBuilder<TaxiOrder> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DriverId.eq(null));
                taxiDriver_TaxiOrderListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting parameter 0
        // here does not change the driverId seen by another thread using the same cached query.
        Query<TaxiOrder> query = taxiDriver_TaxiOrderListQuery.forCurrentThread();
        query.setParameter(0, driverId);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built on first use and never rebuilt. If two threads build it at
     * once, both produce the same string.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column blocks are appended in the order T, T0, T1, T2, T3, which is also the order
            // loadCurrentDeep reads them in. Changing one order without the other makes entities
            // read another table's columns.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTaxiDriverDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaxiOrderCommentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTaxiOrderConfigDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getTaxiOrderPaymentDao().getAllColumns());
            // LEFT JOIN keeps orders that have no driver, comment, config or payment row; the
            // joined columns are then NULL. An order that matches two rows in one joined table
            // appears twice in the result.
            builder.append(" FROM taxi_order T");
            builder.append(" LEFT JOIN taxi_driver T0 ON T.'driver_id'=T0.'driver_id'");
            builder.append(" LEFT JOIN taxi_order_comment T1 ON T.'order_id'=T1.'order_id'");
            builder.append(" LEFT JOIN taxi_order_config T2 ON T.'order_id'=T2.'order_id'");
            builder.append(" LEFT JOIN taxi_order_payment T3 ON T.'order_id'=T3.'order_id'");
            // The trailing space lets callers append WHERE or other clauses directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TaxiOrder loadCurrentDeep(Cursor cursor, boolean lock) {
        // The order itself is read from offset 0, and lock is forwarded unchanged;
        // loadAllDeepFromCursor passes false because it already holds the identity scope lock.
        TaxiOrder entity = loadCurrent(cursor, 0, lock);
        // Each following entity starts where the previous block ends. With 30 order columns the
        // driver block starts at index 30, and the comment block starts at 30 plus the driver
        // DAO's column count.
        int offset = getAllColumns().length;

        TaxiDriver taxiDriver = loadCurrentOther(daoSession.getTaxiDriverDao(), cursor, offset);
        // The driver is set even when null, so a row with no matching driver clears that relation.
        // The other three are set only when non-null and otherwise keep whatever the entity
        // already held.
        entity.setTaxiDriver(taxiDriver);
        offset += daoSession.getTaxiDriverDao().getAllColumns().length;

        TaxiOrderComment taxiOrderComment = loadCurrentOther(daoSession.getTaxiOrderCommentDao(), cursor, offset);
        if (taxiOrderComment != null) {
            entity.setTaxiOrderComment(taxiOrderComment);
        }
        offset += daoSession.getTaxiOrderCommentDao().getAllColumns().length;

        TaxiOrderConfig taxiOrderConfig = loadCurrentOther(daoSession.getTaxiOrderConfigDao(), cursor, offset);
        if (taxiOrderConfig != null) {
            entity.setTaxiOrderConfig(taxiOrderConfig);
        }
        offset += daoSession.getTaxiOrderConfigDao().getAllColumns().length;

        TaxiOrderPayment taxiOrderPayment = loadCurrentOther(daoSession.getTaxiOrderPaymentDao(), cursor, offset);
        if (taxiOrderPayment != null) {
            entity.setTaxiOrderPayment(taxiOrderPayment);
        }

        return entity;
    }

    public TaxiOrder loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a T-qualified equality test with a placeholder for each primary key column, here
        // only order_id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as text, e.g. 42L becomes "42", and is compared with the text order_id
        // column.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. More than one row throws IllegalStateException with the row
            // count; the LEFT JOINs produce that when a joined table has several rows for the
            // order.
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

    /**
     * Reads all available rows from the given cursor and returns a list of new TaxiOrder objects.
     */
    public List<TaxiOrder> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor skips the loop and the lock
        // and returns an empty list.
        int count = cursor.getCount();
        List<TaxiOrder> list = new ArrayList<TaxiOrder>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locking once for the whole batch and reserving room for count entries lets each
                // loadCurrentDeep call run with lock false instead of locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            boolean hasNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    hasNext = cursor.moveToNext();
                } catch (Throwable throwable) {
                    // On failure unlock() is called before rethrowing, so every path that called lock() on
                    // identityScope also calls unlock().
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw throwable;
                }
            } while (hasNext);

            // On normal completion the lock is released here; the catch above covers the failure
            // path.
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }

    /**
     * Closes the cursor after reading, whether or not reading fails, so queryDeep never has to
     * close it itself.
     */
    protected List<TaxiOrder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<TaxiOrder> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT and its trailing space, so it must
        // begin with its own keyword, e.g. "WHERE T.'city'=?" with one selection argument.
        // order_id and driver_id exist in more than one joined table, so they must be qualified
        // with their alias, e.g. T.'order_id'.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
