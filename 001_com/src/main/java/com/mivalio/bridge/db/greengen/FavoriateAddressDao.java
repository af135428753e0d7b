package com.mivalio.bridge.db.greengen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "favoriate_address".
*/
public class FavoriateAddressDao extends AbstractDaoProxy<FavoriateAddress, Long> {

    public static final String TABLENAME = "favoriate_address";

    /**
     * Properties of entity FavoriateAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property AddrType = new Property(2, Integer.class, "addrType", false, "addr_type");
        public final static Property Lat = new Property(3, Double.class, "lat", false, "lat");
        public final static Property Lng = new Property(4, Double.class, "lng", false, "lng");
        public final static Property District = new Property(5, String.class, "district", false, "district");
        public final static Property MainAddr = new Property(6, String.class, "mainAddr", false, "main_addr");
        public final static Property VoiceAddr = new Property(7, String.class, "voiceAddr", false, "voice_addr");
        public final static Property AddrWeight = new Property(8, Integer.class, "addrWeight", false, "addr_weight");
        public final static Property UpdateTime = new Property(9, Long.class, "updateTime", false, "update_time");
        public final static Property City = new Property(10, String.class, "city", false, "city");
    };

    private DaoSession daoSession;


    public FavoriateAddressDao(DaoConfig config) {
        super(config);
    }

    public FavoriateAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'favoriate_address' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'user_id' TEXT DEFAULT ''," + // 1: userId
                "'addr_type' INTEGER DEFAULT 0," + // 2: addrType
                "'lat' DOUBLE DEFAULT 0.0," + // 3: lat
                "'lng' DOUBLE DEFAULT 0.0," + // 4: lng
                "'district' TEXT DEFAULT ''," + // 5: district
                "'main_addr' TEXT DEFAULT ''," + // 6: mainAddr
                "'voice_addr' TEXT DEFAULT ''," + // 7: voiceAddr
                "'addr_weight' INTEGER DEFAULT 0," + // 8: addrWeight
                "'update_time' INTEGER DEFAULT 0," + // 9: updateTime
                "'city' TEXT DEFAULT '');"); // 10: city
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'favoriate_address'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriateAddress entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Integer addrType = entity.getAddrType();
        if (addrType != null) {
            stmt.bindLong(3, addrType);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(4, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(5, lng);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(6, district);
        }
 
        String mainAddr = entity.getMainAddr();
        if (mainAddr != null) {
            stmt.bindString(7, mainAddr);
        }
 
        String voiceAddr = entity.getVoiceAddr();
        if (voiceAddr != null) {
            stmt.bindString(8, voiceAddr);
        }
 
        Integer addrWeight = entity.getAddrWeight();
        if (addrWeight != null) {
            stmt.bindLong(9, addrWeight);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }
    }

    @Override
    protected void attachEntity(FavoriateAddress entity) {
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
    public FavoriateAddress readEntity(Cursor cursor, int offset) {
        FavoriateAddress entity = new FavoriateAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // addrType
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // lat
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // lng
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // district
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mainAddr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // voiceAddr
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // addrWeight
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // updateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // city
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriateAddress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddrType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLat(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLng(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDistrict(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMainAddr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoiceAddr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddrWeight(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FavoriateAddress entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FavoriateAddress entity) {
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

}
