/*
 * Maps DriveDriver objects to rows of the drive_driver table through greenDAO. Properties, the
 * CREATE TABLE statement, bindValues and both readEntity methods share one column order, from
 * driverId through driverLevel. Ordinal n is read at cursor offset + n and bound as statement
 * parameter n + 1. Reads and writes pass through AbstractDaoProxy's open-database check, and
 * entities loaded through a session get that session attached.
 */
package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "drive_driver".
*/
public class DriveDriverDao extends AbstractDaoProxy<DriveDriver, Long> {

    public static final String TABLENAME = "drive_driver";

    /**
     * Properties of entity DriveDriver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The trailing true marks driverId as the primary key. Changing an ordinal here without
         * reordering the CREATE statement and the cursor reads would shift every column.
         */
        public final static Property DriverId = new Property(0, Long.class, "driverId", true, "driver_id");
        public final static Property DriverName = new Property(1, String.class, "driverName", false, "driver_name");
        public final static Property DriverMobile = new Property(2, String.class, "driverMobile", false, "driver_mobile");
        public final static Property DriverMobRegionCode = new Property(3, String.class, "driverMobRegionCode", false, "driver_mob_region_code");
        public final static Property DriverCarNo = new Property(4, String.class, "driverCarNo", false, "driver_car_no");
        public final static Property DriverCompany = new Property(5, String.class, "driverCompany", false, "driver_company");
        public final static Property DriverLevel = new Property(6, Integer.class, "driverLevel", false, "driver_level");
    }

    /**
     * Stays null when the single-argument constructor is used, in which case attachEntity hands
     * entities a null session.
     */
    private DaoSession daoSession;


    public DriveDriverDao(DaoConfig config) {
        super(config);
    }
    
    public DriveDriverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // driver_id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias. That is
        // what lets updateKeyAfterInsert copy the insert's row id into driverId.
        db.execSQL("CREATE TABLE " + constraint + "'drive_driver' (" +
                "'driver_id' INTEGER PRIMARY KEY ," + // 0: driverId
                "'driver_name' TEXT DEFAULT ''," + // 1: driverName
                "'driver_mobile' TEXT DEFAULT ''," + // 2: driverMobile
                "'driver_mob_region_code' TEXT DEFAULT ''," + // 3: driverMobRegionCode
                "'driver_car_no' TEXT DEFAULT ''," + // 4: driverCarNo
                "'driver_company' TEXT DEFAULT ''," + // 5: driverCompany
                "'driver_level' INTEGER DEFAULT 0);"); // 6: driverLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'drive_driver'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DriveDriver entity) {
        // Clearing first matters because greenDAO reuses compiled statements. A null field is
        // simply not bound, and without the clear it would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            // Parameter indexes start at 1, so ordinal 0 (driverId) binds at 1. A null driverId
            // stays NULL, and SQLite assigns a fresh rowid on insert.
            stmt.bindLong(1, driverId);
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
 
        Integer driverLevel = entity.getDriverLevel();
        if (driverLevel != null) {
            // The Integer level is widened to long for bindLong and comes back through getInt in
            // readEntity.
            stmt.bindLong(7, driverLevel);
        }
    }

    @Override
    protected void attachEntity(DriveDriver entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, giving the entity a reference to the
        // session that loaded it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so the same code reads a plain row (offset
        // 0) or a later block of a joined cursor. A NULL key yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DriveDriver readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null, whereas calling getLong or getInt on a
        // NULL column directly could return 0.
        DriveDriver entity = new DriveDriver(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // driverId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // driverName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driverMobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // driverMobRegionCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // driverCarNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // driverCompany
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // driverLevel
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DriveDriver entity, int offset) {
        // Fills an existing instance in place, as refresh does, using the same column offsets as
        // the constructor form above.
        entity.setDriverId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDriverName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDriverMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDriverMobRegionCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDriverCarNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDriverCompany(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDriverLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(DriveDriver entity, long rowId) {
        // Example: an insert that gets row id 17 sets driverId to 17 and returns 17 as the key the
        // identity scope stores the entity under.
        entity.setDriverId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DriveDriver entity) {
        if(entity != null) {
            return entity.getDriverId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh for this table.
        return true;
    }
    
}
