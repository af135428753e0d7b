/*
 * Wraps greenDAO reads and writes in a check that the shared database, fetched from BridgeFactory
 * under a fixed key, exists and is open. Each overridden method calls validState first. It then
 * either delegates to AbstractDao or returns a placeholder: null for entities, lists and query
 * builders, 0 for count, -1 for inserts, and nothing at all for void methods. Generated DAOs
 * extend this class, so every DAO in the package inherits the guard.
 */
package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * K is the primary-key type, which subclasses such as DriveDriverDao bind to Long.
 */
public abstract class AbstractDaoProxy<T, K> extends AbstractDao<T, K> {

    public AbstractDaoProxy(DaoConfig config) {
        super(config);
    }

    public AbstractDaoProxy(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Database operations only run while the shared database is open. */
    private boolean validState() {
        // The manager is looked up again on every call rather than cached, so a database closed or
        // replaced elsewhere is seen by the very next operation.
        SqliteManager manager = (SqliteManager) BridgeFactory.get(
                "com.selnoren.taxi.passenger.DATABASE");
        SQLiteDatabase db = manager.getDb();
        return db != null && db.isOpen();
    }

    @Override
    protected List<T> loadAllAndCloseCursor(Cursor cursor) {
        return validState() ? super.loadAllAndCloseCursor(cursor) : null;
    }

    @Override
    public long count() {
        // A result of 0 here looks the same as an empty table, so callers cannot tell a closed
        // database from no rows.
        return validState() ? super.count() : 0;
    }

    @Override
    public void delete(T entity) {
        if (validState()) {
            super.delete(entity);
        }
    }

    @Override
    public void deleteAll() {
        if (validState()) {
            super.deleteAll();
        }
    }

    @Override
    public void deleteByKey(K key) {
        if (validState()) {
            super.deleteByKey(key);
        }
    }

    @Override
    public long insert(T entity) {
        // -1 matches the failure value of SQLiteDatabase.insert, so callers that check for -1
        // treat a closed database as a failed insert.
        return validState()? super.insert(entity) : -1;
    }

    @Override
    public void insertInTx(Iterable<T> entities) {
        if (validState()) {
            super.insertInTx(entities);
        }
    }

    @Override
    public void insertInTx(Iterable<T> entities, boolean setPrimaryKey) {
        if (validState()) {
            super.insertInTx(entities, setPrimaryKey);
        }
    }

    @Override
    public void insertInTx(T... entities) {
        if (validState()) {
            super.insertInTx(entities);
        }
    }

    @Override
    public long insertOrReplace(T entity) {
        return validState()? super.insertOrReplace(entity) : -1;
    }

    @Override
    public long insertWithoutSettingPk(T entity) {
        return validState()? super.insertWithoutSettingPk(entity) : -1;
    }

    @Override
    public T load(K key) {
        return validState()? super.load(key) : null;
    }

    @Override
    public List<T> loadAll() {
        return validState()? super.loadAll() : null;
    }

    @Override
    protected List<T> loadAllFromCursor(Cursor cursor) {
        return validState()? super.loadAllFromCursor(cursor) : null;
    }

    @Override
    public T loadByRowId(long rowId) {
        return validState()? super.loadByRowId(rowId) : null;
    }

    @Override
    public QueryBuilder<T> queryBuilder() {
        // Callers must null-check the result before chaining where(...) or list(), since a closed
        // database yields null instead of a builder.
        return validState()? super.queryBuilder() : null;
    }

    @Override
    public List<T> queryRaw(String where, String... selectionArg) {
        return validState()? super.queryRaw(where, selectionArg) : null;
    }

    @Override
    public void refresh(T entity) {
        if (validState()) {
            super.refresh(entity);
        }
    }

    @Override
    public void updateInTx(Iterable<T> entities) {
        if (validState()) {
            super.updateInTx(entities);
        }
    }
}
