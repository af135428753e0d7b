package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * One chat message of a taxi order, between the passenger (userId) and the driver (driverId).
 */
public class TaxiTalk {

    private Long id;
    private String orderId;
    private String userId;
    private String driverId;
    private Integer msgType;
    private Integer msgSource;
    private String content;
    private String title;
    private Integer msgStatus;
    private Integer msgRead;
    private Long voiceLen;
    private Long createTime;
    private Long lastUpdateTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaxiTalkDao myDao;

    private TaxiDriver taxiDriver;
    private String taxiDriver__resolvedKey;


    public TaxiTalk() {
    }

    public TaxiTalk(Long id) {
        this.id = id;
    }

    public TaxiTalk(Long id, String orderId, String userId, String driverId, Integer msgType, Integer msgSource, String content, String title, Integer msgStatus, Integer msgRead, Long voiceLen, Long createTime, Long lastUpdateTime) {
        this.id = id;
        this.orderId = orderId;
        this.userId = userId;
        this.driverId = driverId;
        this.msgType = msgType;
        this.msgSource = msgSource;
        this.content = content;
        this.title = title;
        this.msgStatus = msgStatus;
        this.msgRead = msgRead;
        this.voiceLen = voiceLen;
        this.createTime = createTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaxiTalkDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(Integer msgSource) {
        this.msgSource = msgSource;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(Integer msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Integer getMsgRead() {
        return msgRead;
    }

    public void setMsgRead(Integer msgRead) {
        this.msgRead = msgRead;
    }

    public Long getVoiceLen() {
        return voiceLen;
    }

    public void setVoiceLen(Long voiceLen) {
        this.voiceLen = voiceLen;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /** To-one relationship, resolved on first access. */
    public TaxiDriver getTaxiDriver() {
        String __key = this.driverId;
        if (taxiDriver__resolvedKey == null || !taxiDriver__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiDriverDao targetDao = daoSession.getTaxiDriverDao();
            TaxiDriver taxiDriverNew = targetDao.load(__key);
            synchronized (this) {
                taxiDriver = taxiDriverNew;
                taxiDriver__resolvedKey = __key;
            }
        }
        return taxiDriver;
    }

    public void setTaxiDriver(TaxiDriver taxiDriver) {
        synchronized (this) {
            this.taxiDriver = taxiDriver;
            driverId = taxiDriver == null ? null : taxiDriver.getDriverId();
            taxiDriver__resolvedKey = driverId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
