/*
 * Maps DriveOrderConfig entities to the drive_order_config table, which has three integer columns
 * keyed by order_id, and loads them joined with their drive_order row. Writes go through
 * bindValues, and plain reads go through readKey and readEntity. Deep reads build a cached LEFT
 * JOIN select in getSelectDeep, run it in loadDeep or queryDeep, and split each row by column
 * offset in loadCurrentDeep. The deep path reaches DriveOrderDao through the DaoSession, which
 * only the two-argument constructor stores.
 */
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
 * The Long key is the order_id value; updateKeyAfterInsert writes it back after an insert.
 */
public class DriveOrderConfigDao extends AbstractDaoProxy<DriveOrderConfig, Long> {

    public static final String TABLENAME = "drive_order_config";

    /**
     * Stays null after the one-argument constructor, yet getSelectDeep and loadCurrentDeep
     * dereference it to reach DriveOrderDao.
     */
    private DaoSession daoSession;
    /**
     * Join SQL built on first use and then reused; it ends in a space so a WHERE clause can be
     * appended directly.
     */
    private String selectDeep;

    /**
     * Each ordinal is the column's index within this table's slice of a cursor row, and one less
     * than its bind position in bindValues.
     */
    public static class Properties {
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "order_id");
        public final static Property ExpireDuration = new Property(1, Integer.class, "expireDuration", false, "expire_duration");
        public final static Property QueryInterval = new Property(2, Integer.class, "queryInterval", false, "query_interval");
    }

    ;

    public DriveOrderConfigDao(DaoConfig config) {
        super(config);
    }

    public DriveOrderConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because bindValues and readEntity
        // address columns only by position.
        db.execSQL("CREATE TABLE " + constraint + "'drive_order_config' (" + //
                "'order_id' INTEGER PRIMARY KEY ," + // 0: orderId
                "'expire_duration' INTEGER DEFAULT 0," + // 1: expireDuration
                "'query_interval' INTEGER DEFAULT 0);"); // 2: queryInterval
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'drive_order_config'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DriveOrderConfig entity) {
        // Clearing first leaves the slot of any null field unbound, which SQLite stores as NULL,
        // instead of keeping a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }

        Integer expireDuration = entity.getExpireDuration();
        if (expireDuration != null) {
            stmt.bindLong(2, expireDuration);
        }

        Integer queryInterval = entity.getQueryInterval();
        if (queryInterval != null) {
            stmt.bindLong(3, queryInterval);
        }
    }

    @Override
    protected void attachEntity(DriveOrderConfig entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DriveOrderConfig readEntity(Cursor cursor, int offset) {
        // All three columns are nullable, so each is tested with isNull to keep null rather than
        // read it as 0.
        DriveOrderConfig entity = new DriveOrderConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderId
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // expireDuration
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // queryInterval
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DriveOrderConfig entity, int offset) {
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpireDuration(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setQueryInterval(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DriveOrderConfig entity, long rowId) {
        // order_id is an INTEGER PRIMARY KEY, so the new row's rowid is its key; writing it back
        // lets later updates and deletes find the row.
        entity.setOrderId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DriveOrderConfig entity) {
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

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table gets alias T and drive_order gets T0, so this table's 3 columns come
            // first in every row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriveOrderDao().getAllColumns());
            builder.append(" FROM drive_order_config T");
            // LEFT JOIN keeps configs with no matching order; their T0 columns are then all NULL.
            builder.append(" LEFT JOIN drive_order T0 ON T.'order_id'=T0.'order_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DriveOrderConfig loadCurrentDeep(Cursor cursor, boolean lock) {
        DriveOrderConfig entity = loadCurrent(cursor, 0, lock);
        // drive_order columns start right after this table's own columns, so with 3 columns here
        // they begin at cursor index 3.
        int offset = getAllColumns().length;

        DriveOrder driveOrder = loadCurrentOther(daoSession.getDriveOrderDao(), cursor, offset);
        // When no order row was joined, the relation is left untouched rather than set to null.
        if (driveOrder != null) {
            entity.setDriveOrder(driveOrder);
        }

        return entity;
    }

    public DriveOrderConfig loadDeep(Long key) {
        // The single bound argument below only fits a one-column primary key, hence this check
        // before any SQL is built.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // rawQuery takes only String arguments, so the Long key is passed as its decimal text.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no identity-scope lock is held around this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new DriveOrderConfig objects.
     */
    public List<DriveOrderConfig> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DriveOrderConfig> list = new ArrayList<DriveOrderConfig>(count);

        // An empty cursor yields the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop and sized for count rows, which is
                // why each row below is read with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<DriveOrderConfig> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<DriveOrderConfig> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space, so it must carry its own WHERE
        // keyword and name columns through the aliases T and T0; selectionArg fills its ? slots in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
