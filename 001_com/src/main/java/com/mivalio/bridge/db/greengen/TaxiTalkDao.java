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

/** 
 * DAO for table "taxi_talk".
*/
public class TaxiTalkDao extends AbstractDaoProxy<TaxiTalk, Long> {

    public static final String TABLENAME = "taxi_talk";

    /**
     * Properties of entity TaxiTalk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "order_id");
        public final static Property UserId = new Property(2, String.class, "userId", false, "user_id");
        public final static Property DriverId = new Property(3, String.class, "driverId", false, "driver_id");
        public final static Property MsgType = new Property(4, Integer.class, "msgType", false, "msg_type");
        public final static Property MsgSource = new Property(5, Integer.class, "msgSource", false, "msg_source");
        public final static Property Content = new Property(6, String.class, "content", false, "content");
        public final static Property Title = new Property(7, String.class, "title", false, "title");
        public final static Property MsgStatus = new Property(8, Integer.class, "msgStatus", false, "msg_status");
        public final static Property MsgRead = new Property(9, Integer.class, "msgRead", false, "msg_read");
        public final static Property VoiceLen = new Property(10, Long.class, "voiceLen", false, "voice_len");
        public final static Property CreateTime = new Property(11, Long.class, "createTime", false, "create_time");
        public final static Property LastUpdateTime = new Property(12, Long.class, "lastUpdateTime", false, "last_update_time");
    };

    private DaoSession daoSession;

    private Query<TaxiTalk> taxiOrder_TaxiTalkListQuery;
    private Query<TaxiTalk> taxiDriver_TaxiTalkListQuery;
    private String selectDeep;

    public TaxiTalkDao(DaoConfig config) {
        super(config);
    }

    public TaxiTalkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'taxi_talk' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'order_id' TEXT DEFAULT ''," + // 1: orderId
                "'user_id' TEXT DEFAULT ''," + // 2: userId
                "'driver_id' TEXT DEFAULT ''," + // 3: driverId
                "'msg_type' INTEGER DEFAULT 0," + // 4: msgType
                "'msg_source' INTEGER DEFAULT 0," + // 5: msgSource
                "'content' TEXT DEFAULT ''," + // 6: content
                "'title' TEXT DEFAULT ''," + // 7: title
                "'msg_status' INTEGER DEFAULT 0," + // 8: msgStatus
                "'msg_read' INTEGER DEFAULT 0," + // 9: msgRead
                "'voice_len' INTEGER DEFAULT 0," + // 10: voiceLen
                "'create_time' INTEGER DEFAULT 0," + // 11: createTime
                "'last_update_time' INTEGER DEFAULT 0);"); // 12: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'taxi_talk'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxiTalk entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(4, driverId);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(5, msgType);
        }
 
        Integer msgSource = entity.getMsgSource();
        if (msgSource != null) {
            stmt.bindLong(6, msgSource);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        Integer msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindLong(9, msgStatus);
        }
 
        Integer msgRead = entity.getMsgRead();
        if (msgRead != null) {
            stmt.bindLong(10, msgRead);
        }
 
        Long voiceLen = entity.getVoiceLen();
        if (voiceLen != null) {
            stmt.bindLong(11, voiceLen);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(13, lastUpdateTime);
        }
    }

    @Override
    protected void attachEntity(TaxiTalk entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaxiTalk readEntity(Cursor cursor, int offset) {
        TaxiTalk entity = new TaxiTalk( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // driverId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // msgType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // msgStatus
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // msgRead
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // voiceLen
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // lastUpdateTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxiTalk entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDriverId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMsgSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMsgRead(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setVoiceLen(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setLastUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaxiTalk entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TaxiTalk entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "TaxiTalkList" to-many relationship of TaxiOrder. */
    public List<TaxiTalk> _queryTaxiOrder_TaxiTalkList(String orderId) {
        synchronized (this) {
            if (taxiOrder_TaxiTalkListQuery == null) {
                QueryBuilder<TaxiTalk> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderId.eq(null));
                taxiOrder_TaxiTalkListQuery = queryBuilder.build();
            }
        }
        Query<TaxiTalk> query = taxiOrder_TaxiTalkListQuery.forCurrentThread();
        query.setParameter(0, orderId);
        return query.list();
    }

    /** Internal query to resolve the "TaxiTalkList" to-many relationship of TaxiDriver. */
    public List<TaxiTalk> _queryTaxiDriver_TaxiTalkList(String driverId) {
        synchronized (this) {
            if (taxiDriver_TaxiTalkListQuery == null) {
                QueryBuilder<TaxiTalk> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.DriverId.eq(null));
                taxiDriver_TaxiTalkListQuery = queryBuilder.build();
            }
        }
        Query<TaxiTalk> query = taxiDriver_TaxiTalkListQuery.forCurrentThread();
        query.setParameter(0, driverId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTaxiDriverDao().getAllColumns());
            builder.append(" FROM taxi_talk T");
            builder.append(" LEFT JOIN taxi_driver T0 ON T.'driver_id'=T0.'driver_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected TaxiTalk loadCurrentDeep(Cursor cursor, boolean lock) {
        TaxiTalk entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        TaxiDriver taxiDriver = loadCurrentOther(daoSession.getTaxiDriverDao(), cursor, offset);
        entity.setTaxiDriver(taxiDriver);

        return entity;    
    }

    public TaxiTalk loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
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

    /** Reads all available rows from the given cursor and returns a list of new TaxiTalk objects. */
    public List<TaxiTalk> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TaxiTalk> list = new ArrayList<TaxiTalk>(count);

        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<TaxiTalk> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TaxiTalk> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
