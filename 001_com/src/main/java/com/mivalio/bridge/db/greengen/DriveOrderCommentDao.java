/*
 * Maps DriveOrderComment objects to the drive_order_comment table: creates and drops it, binds
 * entity fields to statement positions 1 to 5, and reads them back from cursor columns starting at
 * a given offset. The key is order_id, filled from the insert row id. Deep loading builds and
 * caches one SELECT that left-joins drive_order, then reads the comment columns first and the
 * order columns right after them, attaching the order when the join found one. loadDeep returns
 * one entity by key and queryDeep returns a list for a caller-supplied clause; both close their
 * cursor before returning.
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
 * DAO for table "drive_order_comment".
*/
public class DriveOrderCommentDao extends AbstractDaoProxy<DriveOrderComment, Long> {

    /**
     * The same name is written literally into createTable, dropTable and getSelectDeep, so a
     * rename has to change all of them.
     */
    public static final String TABLENAME = "drive_order_comment";

    /**
     * Properties of entity DriveOrderComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, matching the cursor offsets in readEntity and
         * the bind index minus one in bindValues; only OrderId is marked as the primary key.
         */
        public final static Property OrderId = new Property(0, Long.class, "orderId", true, "order_id");
        public final static Property CommentType = new Property(1, Integer.class, "commentType", false, "comment_type");
        public final static Property CommentDesc = new Property(2, String.class, "commentDesc", false, "comment_desc");
        public final static Property CommentLevel = new Property(3, Float.class, "commentLevel", false, "comment_level");
        public final static Property CommentLabel = new Property(4, String.class, "commentLabel", false, "comment_label");
    };

    /**
     * Kept here as well as passed to the superclass because attachEntity and the deep-load methods
     * read it; it stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Deep select text, null until getSelectDeep first builds it and reused afterwards.
     */
    private String selectDeep;

    public DriveOrderCommentDao(DaoConfig config) {
        super(config);
    }
    
    public DriveOrderCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // 'drive_order_comment' (...), so running it again on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // order_id is INTEGER PRIMARY KEY, which SQLite treats as the rowid; updateKeyAfterInsert
        // depends on that.
        db.execSQL("CREATE TABLE " + constraint + "'drive_order_comment' (" + //
                "'order_id' INTEGER PRIMARY KEY ," + // 0: orderId
                "'comment_type' INTEGER DEFAULT 0," + // 1: commentType
                "'comment_desc' TEXT DEFAULT ''," + // 2: commentDesc
                "'comment_level' FLOAT DEFAULT 5.0," + // 3: commentLevel
                "'comment_label' TEXT DEFAULT ''" + // 4: commentLabel
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'drive_order_comment'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DriveOrderComment entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // then stays unbound, which SQLite reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(1, orderId);
        }
 
        Integer commentType = entity.getCommentType();
        if (commentType != null) {
            stmt.bindLong(2, commentType);
        }
 
        String commentDesc = entity.getCommentDesc();
        if (commentDesc != null) {
            stmt.bindString(3, commentDesc);
        }
 
        Float commentLevel = entity.getCommentLevel();
        if (commentLevel != null) {
            // The Float is widened to double, so 4.5f binds as 4.5.
            stmt.bindDouble(4, commentLevel);
        }
 
        String commentLabel = entity.getCommentLabel();
        if (commentLabel != null) {
            stmt.bindString(5, commentLabel);
        }
    }

    @Override
    protected void attachEntity(DriveOrderComment entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so its lazy getters and active operations work; with
        // the one-argument constructor the session passed is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain select, later
        // when other columns come first.
        return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
    }    

    /** @inheritdoc */
    @Override
    public DriveOrderComment readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals 0 to 4; a SQL NULL becomes a Java null rather
        // than 0 or an empty string.
        DriveOrderComment entity = new DriveOrderComment( //
            !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null, // orderId
            !cursor.isNull(offset + 1) ? cursor.getInt(offset + 1) : null, // commentType
            !cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null, // commentDesc
            !cursor.isNull(offset + 3) ? cursor.getFloat(offset + 3) : null, // commentLevel
            !cursor.isNull(offset + 4) ? cursor.getString(offset + 4) : null // commentLabel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DriveOrderComment entity, int offset) {
        // Fills an existing instance in place, with the same offsets and null handling as the
        // constructor-based read.
        entity.setOrderId(!cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null);
        entity.setCommentType(!cursor.isNull(offset + 1) ? cursor.getInt(offset + 1) : null);
        entity.setCommentDesc(!cursor.isNull(offset + 2) ? cursor.getString(offset + 2) : null);
        entity.setCommentLevel(!cursor.isNull(offset + 3) ? cursor.getFloat(offset + 3) : null);
        entity.setCommentLabel(!cursor.isNull(offset + 4) ? cursor.getString(offset + 4) : null);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DriveOrderComment entity, long rowId) {
        // The insert row id equals order_id because the key column aliases the rowid, so the new
        // key is copied into the entity.
        entity.setOrderId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DriveOrderComment entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Gives roughly SELECT with the five comment columns under alias T, then the
            // drive_order columns under alias T0, FROM drive_order_comment T LEFT JOIN drive_order
            // T0 ON matching order_id.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriveOrderDao().getAllColumns());
            builder.append(" FROM drive_order_comment T");
            // LEFT JOIN keeps comments whose order row is missing; their T0 columns come back as
            // NULL.
            builder.append(" LEFT JOIN drive_order T0 ON T.'order_id'=T0.'order_id'");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DriveOrderComment loadCurrentDeep(Cursor cursor, boolean lock) {
        DriveOrderComment entity = loadCurrent(cursor, 0, lock);
        // The order's columns start right after this entity's own five, so offset is 5 here.
        int offset = getAllColumns().length;

        DriveOrder driveOrder = loadCurrentOther(daoSession.getDriveOrderDao(), cursor, offset);
        // The relation is set only when an order was read; otherwise the comment's relation state
        // is left untouched.
        if (driveOrder != null) {
            entity.setDriveOrder(driveOrder);
        }

        return entity;    
    }

    public DriveOrderComment loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument, not spliced into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; two or more rows throw, for example with "Expected unique result,
            // but count was 2".
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // loadCurrent is asked to lock here because no identity-scope lock is held around this
            // single row, unlike in the list loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally so an exception from the uniqueness check or the load still
            // releases the cursor.
            cursor.close();
        }
    }

    public List<DriveOrderComment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized from the row count up front; an empty cursor returns this empty list without
        // touching the identity scope.
        List<DriveOrderComment> list = new ArrayList<DriveOrderComment>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop, with room reserved for count
                // entries, which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocked in finally so a failing row cannot leave the scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether or not loading succeeds, so callers must not reuse it.
     */
    protected List<DriveOrderComment> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DriveOrderComment> queryDeep(String where, String... selectionArg) {
        // where is appended as raw SQL after the deep select, so it must begin with its own
        // keyword and use the T and T0 aliases, e.g. queryDeep("WHERE T.'comment_type'=?", "1");
        // values belong in selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
