/*
 * Maps SpecialCarOrder objects to rows of the SQLite table specialcar_order and back, using
 * greenDAO's DaoConfig and Property types. Four places describe the same 62 columns in the same
 * order: the Properties ordinals, the column list in createTable, the 1-based bind indexes in
 * bindValues, and the 0-based cursor offsets in both readEntity methods. A column that is added or
 * moved has to be changed in all four together. Writing goes from entity to SQLiteStatement
 * through bindValues, and reading goes from Cursor to entity through readKey and readEntity. The
 * key is the string order_id, returned by getKey and updateKeyAfterInsert, not the SQLite rowid.
 */
package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "specialcar_order".
*/
public class SpecialCarOrderDao extends AbstractDaoProxy<SpecialCarOrder, String> {

    /**
     * The same name is written out literally in createTable and dropTable, so changing it here
     * alone does not rename the table those methods create or drop.
     */
    public static final String TABLENAME = "specialcar_order";

    /**
     * Properties of entity SpecialCarOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * OrderId is the only property whose flag is true, matching the TEXT PRIMARY KEY NOT NULL
         * column. Ordinal 0 is the cursor column at offset + 0 and the statement parameter at
         * index 1.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "order_id");
        /**
         * Long properties are stored in INTEGER columns, bound with bindLong and read back with
         * cursor.getLong.
         */
        public final static Property ExpireTime = new Property(1, Long.class, "expireTime", false, "expire_time");
        /**
         * Integer properties also use INTEGER columns; they are widened to long when bound and
         * read back with cursor.getInt.
         */
        public final static Property SendDrivers = new Property(2, Integer.class, "sendDrivers", false, "send_drivers");
        public final static Property FromLoc = new Property(3, String.class, "fromLoc", false, "from_loc");
        /**
         * Double properties map to REAL columns, bound with bindDouble and read with getDouble.
         */
        public final static Property FromLat = new Property(4, Double.class, "fromLat", false, "from_lat");
        public final static Property FromLng = new Property(5, Double.class, "fromLng", false, "from_lng");
        public final static Property ToLoc = new Property(6, String.class, "toLoc", false, "to_loc");
        public final static Property ToLat = new Property(7, Double.class, "toLat", false, "to_lat");
        public final static Property ToLng = new Property(8, Double.class, "toLng", false, "to_lng");
        public final static Property VoucheId = new Property(9, String.class, "voucheId", false, "vouche_id");
        public final static Property VoucheValue = new Property(10, Double.class, "voucheValue", false, "vouche_value");
        public final static Property PassengerId = new Property(11, String.class, "passengerId", false, "passenger_id");
        public final static Property PassengerMob = new Property(12, String.class, "passengerMob", false, "passenger_mob");
        public final static Property PassengerName = new Property(13, String.class, "passengerName", false, "passenger_name");
        public final static Property SendOrderTime = new Property(14, Long.class, "sendOrderTime", false, "send_order_time");
        public final static Property CarUseTime = new Property(15, Long.class, "carUseTime", false, "car_use_time");
        public final static Property OrderRabTime = new Property(16, Long.class, "orderRabTime", false, "order_rab_time");
        public final static Property OrderServiceStartTime = new Property(17, Long.class, "orderServiceStartTime", false, "order_service_start_time");
        public final static Property OrderCutTime = new Property(18, Long.class, "orderCutTime", false, "order_cut_time");
        public final static Property OrderFinishTime = new Property(19, Long.class, "orderFinishTime", false, "order_finish_time");
        public final static Property OrderPayedTime = new Property(20, Long.class, "orderPayedTime", false, "order_payed_time");
        public final static Property ChangeDriverState = new Property(21, Integer.class, "changeDriverState", false, "change_driver_state");
        public final static Property OrderState = new Property(22, Integer.class, "orderState", false, "order_state");
        public final static Property OrderType = new Property(23, Integer.class, "orderType", false, "order_type");
        public final static Property CarPromotionId = new Property(24, String.class, "carPromotionId", false, "car_promotion_id");
        public final static Property DriverId = new Property(25, String.class, "driverId", false, "driver_id");
        public final static Property DriverName = new Property(26, String.class, "driverName", false, "driver_name");
        public final static Property DriverMob = new Property(27, String.class, "driverMob", false, "driver_mob");
        public final static Property DriverMobMcc = new Property(28, String.class, "driverMobMcc", false, "driver_mob_mcc");
        public final static Property DriveLevel = new Property(29, Double.class, "driveLevel", false, "drive_level");
        /**
         * Ordinals run without gaps from 0 up to 61 at the end, which lets every reader address a
         * column as offset plus ordinal.
         */
        public final static Property DriveInterval = new Property(30, Integer.class, "driveInterval", false, "drive_interval");
        public final static Property CarOrderType = new Property(31, Integer.class, "carOrderType", false, "car_order_type");
        public final static Property AvatarUrl = new Property(32, String.class, "avatarUrl", false, "avatar_url");
        public final static Property CarNo = new Property(33, String.class, "carNo", false, "car_no");
        public final static Property CarType = new Property(34, String.class, "carType", false, "car_type");
        public final static Property OrderFeeDetail = new Property(35, String.class, "orderFeeDetail", false, "order_fee_detail");
        public final static Property TotalDistance = new Property(36, Integer.class, "totalDistance", false, "total_distance");
        public final static Property TotalTime = new Property(37, Integer.class, "totalTime", false, "total_time");
        public final static Property TotalFee = new Property(38, Double.class, "totalFee", false, "total_fee");
        public final static Property FeePayed = new Property(39, Double.class, "feePayed", false, "fee_payed");
        public final static Property FeeNeed = new Property(40, Double.class, "feeNeed", false, "fee_need");
        public final static Property CommentType = new Property(41, Integer.class, "commentType", false, "comment_type");
        public final static Property CommentDes = new Property(42, String.class, "commentDes", false, "comment_des");
        public final static Property OrderTransfer = new Property(43, Integer.class, "orderTransfer", false, "order_transfer");
        public final static Property OrderCityId = new Property(44, Integer.class, "orderCityId", false, "order_city_id");
        public final static Property FeeActual = new Property(45, Double.class, "feeActual", false, "fee_actual");
        public final static Property DriverColor = new Property(46, String.class, "driverColor", false, "driver_color");
        public final static Property VoiceUrl = new Property(47, String.class, "voiceUrl", false, "voice_url");
        public final static Property CityId = new Property(48, Integer.class, "cityId", false, "city_id");
        public final static Property Evaluate = new Property(49, Double.class, "evaluate", false, "evaluate");
        public final static Property ServerRemark = new Property(50, String.class, "serverRemark", false, "server_remark");
        public final static Property InputRemark = new Property(51, String.class, "inputRemark", false, "input_remark");
        public final static Property CarDesc = new Property(52, String.class, "carDesc", false, "car_desc");
        /**
         * OutsetCityName through ToLocDistrict, plus ProductName, are the TEXT columns declared
         * with DEFAULT '' in createTable. The Property itself carries no default, and an entity
         * field left null is still written as NULL.
         */
        public final static Property OutsetCityName = new Property(53, String.class, "outsetCityName", false, "outset_city_name");
        public final static Property DestCityName = new Property(54, String.class, "destCityName", false, "dest_city_name");
        public final static Property FromLocDetail = new Property(55, String.class, "fromLocDetail", false, "from_loc_detail");
        public final static Property ToLocDetail = new Property(56, String.class, "toLocDetail", false, "to_loc_detail");
        public final static Property FromLocDistrict = new Property(57, String.class, "fromLocDistrict", false, "from_loc_district");
        public final static Property ToLocDistrict = new Property(58, String.class, "toLocDistrict", false, "to_loc_district");
        public final static Property ProductId = new Property(59, Integer.class, "productId", false, "product_id");
        public final static Property ProductName = new Property(60, String.class, "productName", false, "product_name");
        /**
         * The property name is recomfaddr while the column name is recomf_addr, so any SQL text
         * built by hand must use the column name, not the field name.
         */
        public final static Property Recomfaddr = new Property(61, Integer.class, "recomfaddr", false, "recomf_addr");
    };

    /**
     * Builds the DAO from the table's DaoConfig alone, with no DaoSession; the config is handed
     * straight to the superclass.
     */
    public SpecialCarOrderDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor, but it also hands the superclass the DaoSession passed
     * in.
     */
    public SpecialCarOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS
        // 'specialcar_order', so running it on a database that already has the table does nothing.
        // With false, an existing table makes execSQL throw an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order, 0 to 61, because bindValues and readEntity
        // address them by position. String maps to TEXT, Long and Integer to INTEGER, and Double
        // to REAL; only order_id carries a constraint. The DEFAULT clauses near the end fill a
        // column only when an INSERT leaves it out. For example, a row that names only order_id
        // gets '' in product_name and 0 in recomf_addr, while an explicit NULL stays NULL.
        db.execSQL("CREATE TABLE " + constraint + "'specialcar_order' (" + //
                "'order_id' TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "'expire_time' INTEGER," + // 1: expireTime
                "'send_drivers' INTEGER," + // 2: sendDrivers
                "'from_loc' TEXT," + // 3: fromLoc
                "'from_lat' REAL," + // 4: fromLat
                "'from_lng' REAL," + // 5: fromLng
                "'to_loc' TEXT," + // 6: toLoc
                "'to_lat' REAL," + // 7: toLat
                "'to_lng' REAL," + // 8: toLng
                "'vouche_id' TEXT," + // 9: voucheId
                "'vouche_value' REAL," + // 10: voucheValue
                "'passenger_id' TEXT," + // 11: passengerId
                "'passenger_mob' TEXT," + // 12: passengerMob
                "'passenger_name' TEXT," + // 13: passengerName
                "'send_order_time' INTEGER," + // 14: sendOrderTime
                "'car_use_time' INTEGER," + // 15: carUseTime
                "'order_rab_time' INTEGER," + // 16: orderRabTime
                "'order_service_start_time' INTEGER," + // 17: orderServiceStartTime
                "'order_cut_time' INTEGER," + // 18: orderCutTime
                "'order_finish_time' INTEGER," + // 19: orderFinishTime
                "'order_payed_time' INTEGER," + // 20: orderPayedTime
                "'change_driver_state' INTEGER," + // 21: changeDriverState
                "'order_state' INTEGER," + // 22: orderState
                "'order_type' INTEGER," + // 23: orderType
                "'car_promotion_id' TEXT," + // 24: carPromotionId
                "'driver_id' TEXT," + // 25: driverId
                "'driver_name' TEXT," + // 26: driverName
                "'driver_mob' TEXT," + // 27: driverMob
                "'driver_mob_mcc' TEXT," + // 28: driverMobMcc
                "'drive_level' REAL," + // 29: driveLevel
                "'drive_interval' INTEGER," + // 30: driveInterval
                "'car_order_type' INTEGER," + // 31: carOrderType
                "'avatar_url' TEXT," + // 32: avatarUrl
                "'car_no' TEXT," + // 33: carNo
                "'car_type' TEXT," + // 34: carType
                "'order_fee_detail' TEXT," + // 35: orderFeeDetail
                "'total_distance' INTEGER," + // 36: totalDistance
                "'total_time' INTEGER," + // 37: totalTime
                "'total_fee' REAL," + // 38: totalFee
                "'fee_payed' REAL," + // 39: feePayed
                "'fee_need' REAL," + // 40: feeNeed
                "'comment_type' INTEGER," + // 41: commentType
                "'comment_des' TEXT," + // 42: commentDes
                "'order_transfer' INTEGER," + // 43: orderTransfer
                "'order_city_id' INTEGER," + // 44: orderCityId
                "'fee_actual' REAL," + // 45: feeActual
                "'driver_color' TEXT," + // 46: driverColor
                "'voice_url' TEXT," + // 47: voiceUrl
                "'city_id' INTEGER," + // 48: cityId
                "'evaluate' REAL," + // 49: evaluate
                "'server_remark' TEXT," + // 50: serverRemark
                "'input_remark' TEXT," + // 51: inputRemark
                "'car_desc' TEXT," + // 52: carDesc
                "'outset_city_name' TEXT DEFAULT ''," + // 53: outsetCityName
                "'dest_city_name' TEXT DEFAULT ''," + // 54: destCityName
                "'from_loc_detail' TEXT DEFAULT ''," + // 55: fromLocDetail
                "'to_loc_detail' TEXT DEFAULT ''," + // 56: toLocDetail
                "'from_loc_district' TEXT DEFAULT ''," + // 57: fromLocDistrict
                "'to_loc_district' TEXT DEFAULT ''," + // 58: toLocDistrict
                "'product_id' INTEGER," + // 59: productId
                "'product_name' TEXT DEFAULT ''," + // 60: productName
                "'recomf_addr' INTEGER DEFAULT 0);"); // 61: recomfaddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the text is DROP TABLE IF EXISTS 'specialcar_order', which is
        // harmless when the table is absent. With false it is DROP TABLE 'specialcar_order', and a
        // missing table makes execSQL throw. Dropping removes every stored order row with the
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'specialcar_order'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SpecialCarOrder entity) {
        // The same compiled statement can be reused for several entities, and each null field
        // below simply skips its bind call. Clearing first resets every parameter to NULL, so a
        // null field is written as NULL instead of the value left behind by the previous entity.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so each one is the Property ordinal plus one: orderId,
        // ordinal 0, binds at 1. A null orderId leaves parameter 1 NULL, which the NOT NULL
        // primary key column rejects when the statement runs.
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        // Long fields are unboxed straight into bindLong; expireTime, ordinal 1, goes to parameter
        // 2.
        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(2, expireTime);
        }
 
        // Integer fields also use bindLong, with the int widened to long; sendDrivers, ordinal 2,
        // goes to parameter 3.
        Integer sendDrivers = entity.getSendDrivers();
        if (sendDrivers != null) {
            stmt.bindLong(3, sendDrivers);
        }
 
        String fromLoc = entity.getFromLoc();
        if (fromLoc != null) {
            stmt.bindString(4, fromLoc);
        }
 
        // Double fields use bindDouble; fromLat, ordinal 4, goes to parameter 5, and fromLng goes
        // to 6.
        Double fromLat = entity.getFromLat();
        if (fromLat != null) {
            stmt.bindDouble(5, fromLat);
        }
 
        Double fromLng = entity.getFromLng();
        if (fromLng != null) {
            stmt.bindDouble(6, fromLng);
        }
 
        String toLoc = entity.getToLoc();
        if (toLoc != null) {
            stmt.bindString(7, toLoc);
        }
 
        Double toLat = entity.getToLat();
        if (toLat != null) {
            stmt.bindDouble(8, toLat);
        }
 
        Double toLng = entity.getToLng();
        if (toLng != null) {
            stmt.bindDouble(9, toLng);
        }
 
        String voucheId = entity.getVoucheId();
        if (voucheId != null) {
            stmt.bindString(10, voucheId);
        }
 
        Double voucheValue = entity.getVoucheValue();
        if (voucheValue != null) {
            stmt.bindDouble(11, voucheValue);
        }
 
        // passengerId, passengerMob and passengerName are strings bound at 12, 13 and 14, one past
        // their ordinals 11 to 13.
        String passengerId = entity.getPassengerId();
        if (passengerId != null) {
            stmt.bindString(12, passengerId);
        }
 
        String passengerMob = entity.getPassengerMob();
        if (passengerMob != null) {
            stmt.bindString(13, passengerMob);
        }
 
        String passengerName = entity.getPassengerName();
        if (passengerName != null) {
            stmt.bindString(14, passengerName);
        }
 
        // The Long fields from sendOrderTime to orderPayedTime take parameters 15 to 21, one past
        // their ordinals 14 to 20.
        Long sendOrderTime = entity.getSendOrderTime();
        if (sendOrderTime != null) {
            stmt.bindLong(15, sendOrderTime);
        }
 
        Long carUseTime = entity.getCarUseTime();
        if (carUseTime != null) {
            stmt.bindLong(16, carUseTime);
        }
 
        Long orderRabTime = entity.getOrderRabTime();
        if (orderRabTime != null) {
            stmt.bindLong(17, orderRabTime);
        }
 
        Long orderServiceStartTime = entity.getOrderServiceStartTime();
        if (orderServiceStartTime != null) {
            stmt.bindLong(18, orderServiceStartTime);
        }
 
        Long orderCutTime = entity.getOrderCutTime();
        if (orderCutTime != null) {
            stmt.bindLong(19, orderCutTime);
        }
 
        Long orderFinishTime = entity.getOrderFinishTime();
        if (orderFinishTime != null) {
            stmt.bindLong(20, orderFinishTime);
        }
 
        Long orderPayedTime = entity.getOrderPayedTime();
        if (orderPayedTime != null) {
            stmt.bindLong(21, orderPayedTime);
        }
 
        // changeDriverState, orderState and orderType are Integer fields bound at 22, 23 and 24. A
        // null leaves the parameter NULL from clearBindings rather than writing 0.
        Integer changeDriverState = entity.getChangeDriverState();
        if (changeDriverState != null) {
            stmt.bindLong(22, changeDriverState);
        }
 
        Integer orderState = entity.getOrderState();
        if (orderState != null) {
            stmt.bindLong(23, orderState);
        }
 
        Integer orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindLong(24, orderType);
        }
 
        String carPromotionId = entity.getCarPromotionId();
        if (carPromotionId != null) {
            stmt.bindString(25, carPromotionId);
        }
 
        // The driver fields from driverId to driverMobMcc are strings bound at 26 to 29.
        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(26, driverId);
        }
 
        String driverName = entity.getDriverName();
        if (driverName != null) {
            stmt.bindString(27, driverName);
        }
 
        String driverMob = entity.getDriverMob();
        if (driverMob != null) {
            stmt.bindString(28, driverMob);
        }
 
        String driverMobMcc = entity.getDriverMobMcc();
        if (driverMobMcc != null) {
            stmt.bindString(29, driverMobMcc);
        }
 
        // driveLevel is a Double, unlike its string and integer neighbours, so it goes through
        // bindDouble and is stored as a REAL value.
        Double driveLevel = entity.getDriveLevel();
        if (driveLevel != null) {
            stmt.bindDouble(30, driveLevel);
        }
 
        Integer driveInterval = entity.getDriveInterval();
        if (driveInterval != null) {
            stmt.bindLong(31, driveInterval);
        }
 
        Integer carOrderType = entity.getCarOrderType();
        if (carOrderType != null) {
            stmt.bindLong(32, carOrderType);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(33, avatarUrl);
        }
 
        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(34, carNo);
        }
 
        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(35, carType);
        }
 
        // orderFeeDetail is stored as a single TEXT value; the string is bound as it stands,
        // whatever it contains.
        String orderFeeDetail = entity.getOrderFeeDetail();
        if (orderFeeDetail != null) {
            stmt.bindString(36, orderFeeDetail);
        }
 
        Integer totalDistance = entity.getTotalDistance();
        if (totalDistance != null) {
            stmt.bindLong(37, totalDistance);
        }
 
        Integer totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(38, totalTime);
        }
 
        // totalFee, feePayed and feeNeed bind at 39, 40 and 41. feeActual, further down at ordinal
        // 45, binds at 46.
        Double totalFee = entity.getTotalFee();
        if (totalFee != null) {
            stmt.bindDouble(39, totalFee);
        }
 
        Double feePayed = entity.getFeePayed();
        if (feePayed != null) {
            stmt.bindDouble(40, feePayed);
        }
 
        Double feeNeed = entity.getFeeNeed();
        if (feeNeed != null) {
            stmt.bindDouble(41, feeNeed);
        }
 
        Integer commentType = entity.getCommentType();
        if (commentType != null) {
            stmt.bindLong(42, commentType);
        }
 
        String commentDes = entity.getCommentDes();
        if (commentDes != null) {
            stmt.bindString(43, commentDes);
        }
 
        Integer orderTransfer = entity.getOrderTransfer();
        if (orderTransfer != null) {
            stmt.bindLong(44, orderTransfer);
        }
 
        Integer orderCityId = entity.getOrderCityId();
        if (orderCityId != null) {
            stmt.bindLong(45, orderCityId);
        }
 
        Double feeActual = entity.getFeeActual();
        if (feeActual != null) {
            stmt.bindDouble(46, feeActual);
        }
 
        String driverColor = entity.getDriverColor();
        if (driverColor != null) {
            stmt.bindString(47, driverColor);
        }
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(48, voiceUrl);
        }
 
        // cityId, ordinal 48, is a separate column from orderCityId at ordinal 44; they bind
        // parameters 49 and 45 respectively.
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(49, cityId);
        }
 
        Double evaluate = entity.getEvaluate();
        if (evaluate != null) {
            stmt.bindDouble(50, evaluate);
        }
 
        String serverRemark = entity.getServerRemark();
        if (serverRemark != null) {
            stmt.bindString(51, serverRemark);
        }
 
        String inputRemark = entity.getInputRemark();
        if (inputRemark != null) {
            stmt.bindString(52, inputRemark);
        }
 
        String carDesc = entity.getCarDesc();
        if (carDesc != null) {
            stmt.bindString(53, carDesc);
        }
 
        // From outsetCityName on, the columns have DEFAULT '' in the schema. A null field here is
        // still written as NULL, because clearBindings left the parameter NULL; only an empty
        // string stores ''.
        String outsetCityName = entity.getOutsetCityName();
        if (outsetCityName != null) {
            stmt.bindString(54, outsetCityName);
        }
 
        String destCityName = entity.getDestCityName();
        if (destCityName != null) {
            stmt.bindString(55, destCityName);
        }
 
        String fromLocDetail = entity.getFromLocDetail();
        if (fromLocDetail != null) {
            stmt.bindString(56, fromLocDetail);
        }
 
        String toLocDetail = entity.getToLocDetail();
        if (toLocDetail != null) {
            stmt.bindString(57, toLocDetail);
        }
 
        String fromLocDistrict = entity.getFromLocDistrict();
        if (fromLocDistrict != null) {
            stmt.bindString(58, fromLocDistrict);
        }
 
        String toLocDistrict = entity.getToLocDistrict();
        if (toLocDistrict != null) {
            stmt.bindString(59, toLocDistrict);
        }
 
        // productId is an Integer column with no default, unlike productName right after it, so a
        // null field is stored as NULL.
        Integer productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(60, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(61, productName);
        }
 
        // recomfaddr is the last field, ordinal 61, so 62 is the highest parameter index bound. A
        // statement used with this method must have at least 62 parameters, in this column order.
        Integer recomfaddr = entity.getRecomfaddr();
        if (recomfaddr != null) {
            stmt.bindLong(62, recomfaddr);
        }
    }

    /** @inheritdoc */
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, 0 for a plain query on
        // this table; with offset 3, for example, the key is read from column 3. A NULL there
        // gives a null key rather than whatever getString would return.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    public SpecialCarOrder readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order because the SpecialCarOrder constructor takes them by
        // position, and each column index is offset plus ordinal. With offset 0 the last argument,
        // recomfaddr, comes from column 61; with offset 10 it comes from column 71. Each isNull
        // check keeps a NULL column null in the entity, instead of whatever the numeric getter
        // returns for NULL.
        SpecialCarOrder entity = new SpecialCarOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // expireTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sendDrivers
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromLoc
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // fromLat
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // fromLng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toLoc
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // toLat
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // toLng
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // voucheId
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // voucheValue
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // passengerId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // passengerMob
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // passengerName
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // sendOrderTime
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // carUseTime
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // orderRabTime
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // orderServiceStartTime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // orderCutTime
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // orderFinishTime
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // orderPayedTime
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // changeDriverState
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // orderState
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // orderType
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // carPromotionId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // driverId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // driverName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // driverMob
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // driverMobMcc
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // driveLevel
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // driveInterval
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // carOrderType
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // avatarUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // carNo
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // carType
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // orderFeeDetail
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // totalDistance
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // totalTime
            cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38), // totalFee
            cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39), // feePayed
            cursor.isNull(offset + 40) ? null : cursor.getDouble(offset + 40), // feeNeed
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // commentType
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // commentDes
            cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43), // orderTransfer
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // orderCityId
            cursor.isNull(offset + 45) ? null : cursor.getDouble(offset + 45), // feeActual
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // driverColor
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // voiceUrl
            cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48), // cityId
            cursor.isNull(offset + 49) ? null : cursor.getDouble(offset + 49), // evaluate
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // serverRemark
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // inputRemark
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // carDesc
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // outsetCityName
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // destCityName
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // fromLocDetail
            cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // toLocDetail
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // fromLocDistrict
            cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // toLocDistrict
            cursor.isNull(offset + 59) ? null : cursor.getInt(offset + 59), // productId
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // productName
            cursor.isNull(offset + 61) ? null : cursor.getInt(offset + 61) // recomfaddr
        );
        // A new object is built on every call; this method keeps no reference to it.
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, SpecialCarOrder entity, int offset) {
        // Refreshes an existing object in place instead of creating one, reading the same
        // offset-plus-ordinal columns as the constructor-based readEntity. Every setter runs, so a
        // NULL column overwrites whatever the field held before with null.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpireTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSendDrivers(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFromLoc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromLat(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setFromLng(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setToLoc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToLat(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setToLng(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setVoucheId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVoucheValue(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setPassengerId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPassengerMob(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPassengerName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Columns 14 to 20 are Long fields read with getLong; they are the same positions
        // bindValues fills at parameters 15 to 21.
        entity.setSendOrderTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCarUseTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setOrderRabTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setOrderServiceStartTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setOrderCutTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setOrderFinishTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setOrderPayedTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setChangeDriverState(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setOrderState(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setOrderType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCarPromotionId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDriverId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDriverName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDriverMob(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDriverMobMcc(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // driveLevel is read with getDouble, matching its REAL column, even though the fields
        // around it use getString and getInt.
        entity.setDriveLevel(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setDriveInterval(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setCarOrderType(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setAvatarUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCarNo(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setCarType(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setOrderFeeDetail(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // totalDistance and totalTime are read with getInt and totalFee with getDouble, matching
        // the INTEGER and REAL types in createTable.
        entity.setTotalDistance(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setTotalTime(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setTotalFee(cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38));
        entity.setFeePayed(cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39));
        entity.setFeeNeed(cursor.isNull(offset + 40) ? null : cursor.getDouble(offset + 40));
        entity.setCommentType(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        entity.setCommentDes(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setOrderTransfer(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setOrderCityId(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setFeeActual(cursor.isNull(offset + 45) ? null : cursor.getDouble(offset + 45));
        entity.setDriverColor(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setVoiceUrl(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setCityId(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setEvaluate(cursor.isNull(offset + 49) ? null : cursor.getDouble(offset + 49));
        entity.setServerRemark(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setInputRemark(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setCarDesc(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // The DEFAULT '' columns come back as '' only for rows that received the default. Rows
        // written with a null field come back as null, so callers can see either value.
        entity.setOutsetCityName(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setDestCityName(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setFromLocDetail(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setToLocDetail(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setFromLocDistrict(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setToLocDistrict(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setProductId(cursor.isNull(offset + 59) ? null : cursor.getInt(offset + 59));
        entity.setProductName(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        // The last column, offset + 61, is read with getInt, matching the INTEGER type and DEFAULT
        // 0 declared for recomf_addr.
        entity.setRecomfaddr(cursor.isNull(offset + 61) ? null : cursor.getInt(offset + 61));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SpecialCarOrder entity, long rowId) {
        // The key is the orderId already set on the entity, so rowId, the SQLite row number
        // produced by the insert, is ignored. Nothing on the entity is changed after the insert.
        return entity.getOrderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SpecialCarOrder entity) {
        // Returns the orderId, the same value bindValues writes to parameter 1. A null entity
        // gives a null key instead of an exception, and so does an entity whose orderId was never
        // set.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports a constant true to the superclass; no field of any entity is looked at to decide
        // it.
        return true;
    }

}
