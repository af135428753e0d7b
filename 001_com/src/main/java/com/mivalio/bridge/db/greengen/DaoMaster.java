/*
 * Defines the greenDAO schema: it creates and drops the thirteen entity tables, registers the
 * matching DAO classes, and hands out DaoSession objects built from those registrations.
 * OpenHelper plugs the schema version into Android's SQLiteOpenHelper so that onCreate builds
 * every table. DevOpenHelper answers any version change by dropping and recreating all tables,
 * which loses the stored rows. newSession works from the daoConfigMap that the constructor fills
 * through registerDaoClass.
 */
package com.mivalio.bridge.db.greengen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 26): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file. Raising
     * it sends existing installs through onUpgrade, which for DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 26;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Any table added here must also be added to dropAllTables and registered in the
        // constructor. Otherwise upgrades leave it behind and DaoSession cannot find its config.
        TaxiOrderDao.createTable(db, ifNotExists);
        TaxiDriverDao.createTable(db, ifNotExists);
        TaxiOrderCommentDao.createTable(db, ifNotExists);
        TaxiOrderConfigDao.createTable(db, ifNotExists);
        TaxiOrderPaymentDao.createTable(db, ifNotExists);
        TaxiTalkDao.createTable(db, ifNotExists);
        SpecialCarOrderDao.createTable(db, ifNotExists);
        FavoriateAddressDao.createTable(db, ifNotExists);
        DriveOrderDao.createTable(db, ifNotExists);
        DriveDriverDao.createTable(db, ifNotExists);
        DriveOrderCommentDao.createTable(db, ifNotExists);
        DriveOrderConfigDao.createTable(db, ifNotExists);
        DriveOrderPaymentDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Both helper paths call this with ifExists true, so a table missing from an older schema
        // does not make the DROP fail.
        TaxiOrderDao.dropTable(db, ifExists);
        TaxiDriverDao.dropTable(db, ifExists);
        TaxiOrderCommentDao.dropTable(db, ifExists);
        TaxiOrderConfigDao.dropTable(db, ifExists);
        TaxiOrderPaymentDao.dropTable(db, ifExists);
        TaxiTalkDao.dropTable(db, ifExists);
        SpecialCarOrderDao.dropTable(db, ifExists);
        FavoriateAddressDao.dropTable(db, ifExists);
        DriveOrderDao.dropTable(db, ifExists);
        DriveDriverDao.dropTable(db, ifExists);
        DriveOrderCommentDao.dropTable(db, ifExists);
        DriveOrderConfigDao.dropTable(db, ifExists);
        DriveOrderPaymentDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it does not implement SQLiteOpenHelper's abstract onUpgrade, so
     * subclasses choose the migration policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs on a database with no version set,
            // where none of these tables should exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and downgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override SQLiteOpenHelper throws on a downgrade. Here an older
            // SCHEMA_VERSION, such as 25 against a stored 26, simply rebuilds empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TaxiOrderDao.class);
        registerDaoClass(TaxiDriverDao.class);
        registerDaoClass(TaxiOrderCommentDao.class);
        registerDaoClass(TaxiOrderConfigDao.class);
        registerDaoClass(TaxiOrderPaymentDao.class);
        registerDaoClass(TaxiTalkDao.class);
        registerDaoClass(SpecialCarOrderDao.class);
        registerDaoClass(FavoriateAddressDao.class);
        registerDaoClass(DriveOrderDao.class);
        registerDaoClass(DriveDriverDao.class);
        registerDaoClass(DriveOrderCommentDao.class);
        registerDaoClass(DriveOrderConfigDao.class);
        registerDaoClass(DriveOrderPaymentDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
