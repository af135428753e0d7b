/*
 * Maps TaxiDriver objects to rows of the taxi_driver table and back. createTable and dropTable
 * manage the schema. bindValues writes an entity's seven fields into a prepared statement, and
 * readKey and the two readEntity methods read them from a cursor, starting at a given column
 * offset. All three paths share one column order: Property ordinal n is cursor column offset+n and
 * statement parameter n+1. The key is the driver_id string, so getKey and updateKeyAfterInsert
 * both take it from the entity, and attachEntity passes the DAO's session on to each entity it
 * handles.
 */
package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "taxi_driver".
*/
public class TaxiDriverDao extends AbstractDaoProxy<TaxiDriver, String> {


    public static final String TABLENAME = "taxi_driver";

    /**
     * Properties of entity TaxiDriver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key
         * and the column name. The ordinals 0 to 6 must stay in step with createTable, bindValues
         * and both readEntity methods.
         */
        public final static Property DriverId = new Property(0, String.class, "driverId", true, "driver_id");
        public final static Property DriverName = new Property(1, String.class, "driverName", false, "driver_name");
        public final static Property DriverMobile = new Property(2, String.class, "driverMobile", false, "driver_mobile");
        public final static Property DriverMobRegionCode = new Property(3, String.class, "driverMobRegionCode", false, "driver_mob_region_code");
        public final static Property DriverCarNo = new Property(4, String.class, "driverCarNo", false, "driver_car_no");
        public final static Property DriverCompany = new Property(5, String.class, "driverCompany", false, "driver_company");
        public final static Property DriverLevel = new Property(6, Double.class, "driverLevel", false, "driver_level");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;


    public TaxiDriverDao(DaoConfig config) {
        super(config);
    }
    
    public TaxiDriverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'taxi_driver' (" + //
                "'driver_id' TEXT PRIMARY KEY NOT NULL ," + // 0: driverId
                "'driver_name' TEXT DEFAULT ''," + // 1: driverName
                "'driver_mobile' TEXT DEFAULT ''," + // 2: driverMobile
                "'driver_mob_region_code' TEXT DEFAULT ''," + // 3: driverMobRegionCode
                "'driver_car_no' TEXT DEFAULT ''," + // 4: driverCarNo
                "'driver_company' TEXT DEFAULT ''," + // 5: driverCompany
                "'driver_level' DOUBLE DEFAULT 0.0);"); // 6: driverLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'taxi_driver'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxiDriver entity) {
        // The statement is reused across entities, so the old values are cleared first. A field
        // skipped below because it is null then stays unbound, and SQLite reads it as NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(1, driverId);
        }
 
        String driverName = entity.getDriverName();
        if (driverName != null) {
            stmt.bindString(2, driverName);
        }
 
        String driverMobile = entity.getDriverMobile();
        if (driverMobile != null) {
            stmt.bindString(3, driverMobile);
        }
 
        String driverMobRegionCode = entity.getDriverMobRegionCode();
        if (driverMobRegionCode != null) {
            stmt.bindString(4, driverMobRegionCode);
        }
 
        String driverCarNo = entity.getDriverCarNo();
        if (driverCarNo != null) {
            stmt.bindString(5, driverCarNo);
        }
 
        String driverCompany = entity.getDriverCompany();
        if (driverCompany != null) {
            stmt.bindString(6, driverCompany);
        }
 
        Double driverLevel = entity.getDriverLevel();
        if (driverLevel != null) {
            // Parameter indexes are one-based, one above the Property ordinal: driverLevel has
            // ordinal 6 and binds at 7.
            stmt.bindDouble(7, driverLevel);
        }
    }

    @Override
    protected void attachEntity(TaxiDriver entity) {
        super.attachEntity(entity);
        // After the base attach, the entity receives the same session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is always the entity's first column, and offset is where the entity's columns
        // begin in the cursor. With offset 3, the key is read from column 3 and driverLevel from
        // column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TaxiDriver readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null; without them getDouble would turn a NULL
        // driver_level into 0.0.
        TaxiDriver entity = new TaxiDriver( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // driverId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // driverName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driverMobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // driverMobRegionCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // driverCarNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // driverCompany
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6) // driverLevel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxiDriver entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructing
        // readEntity, key included.
        entity.setDriverId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDriverName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDriverMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDriverMobRegionCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDriverCarNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDriverCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDriverLevel(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TaxiDriver entity, long rowId) {
        // The key is the entity's own driverId string, so rowId is ignored and the id has to be
        // set before the insert.
        return entity.getDriverId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TaxiDriver entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getDriverId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
