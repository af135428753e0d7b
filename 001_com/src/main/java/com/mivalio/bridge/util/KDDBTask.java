/*
 * AsyncTask base class whose background step runs the subclass's doInDatabase only while the
 * shared SqliteManager database is open. Otherwise the result is null. The database is not passed
 * in, so subclasses fetch it themselves.
 */
package com.mivalio.bridge.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;

public abstract class KDDBTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.DATABASE");
        SQLiteDatabase db = sqliteManager.getDb();
        // A closed or missing database skips the work, and onPostExecute then receives null.
        if (db != null && db.isOpen()) {
            return doInDatabase(params);
        }
        return null;
    }

    protected abstract Result doInDatabase(Params... params);
}
