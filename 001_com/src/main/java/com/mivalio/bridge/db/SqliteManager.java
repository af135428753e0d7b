/*
 * Owns the app's greenDAO database in "passenger.db" as a lifecycle listener. onInit opens a
 * writable database and builds the DaoMaster and one shared DaoSession from it, and the getters
 * hand these out.
 */
package com.mivalio.bridge.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.db.greengen.DaoMaster;
import com.mivalio.bridge.db.greengen.DaoSession;

public class SqliteManager implements BridgeLifeCycleListener {

    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @Override
    public void onInit(Context context) {
        // onInit must run before any getter or onDestroy. Until then all three fields are null,
        // and onDestroy would throw a NullPointerException.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "passenger.db", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    @Override
    public void onDestroy() {
        database.close();
    }

    public SQLiteDatabase getDb() {
        return database;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
