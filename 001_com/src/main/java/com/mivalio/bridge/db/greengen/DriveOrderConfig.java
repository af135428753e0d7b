/*
 * Holds per-order settings, an expire duration and a query interval, keyed by the same orderId as
 * the order, and resolves that DriveOrder on demand. getDriveOrder reloads whenever orderId
 * differs from the key it last resolved, and setDriveOrder writes the order's id back into
 * orderId. A session attached through __setDaoSession is needed first; without one, getDriveOrder,
 * delete, update and refresh throw DaoException.
 */
package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

public class DriveOrderConfig {

    /**
     * Both this row's primary key and the key getDriveOrder loads by.
     */
    private Long orderId;
    private Integer expireDuration;
    private Integer queryInterval;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriveOrderConfigDao myDao;

    private DriveOrder driveOrder;
    /**
     * Null until the first load or set; compared with orderId to decide whether to reload.
     */
    private Long driveOrder__resolvedKey;


    public DriveOrderConfig() {
    }

    public DriveOrderConfig(Long orderId) {
        this.orderId = orderId;
    }

    public DriveOrderConfig(Long orderId, Integer expireDuration, Integer queryInterval) {
        this.orderId = orderId;
        this.expireDuration = expireDuration;
        this.queryInterval = queryInterval;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the config and clears myDao too.
        myDao = daoSession != null ? daoSession.getDriveOrderConfigDao() : null;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getExpireDuration() {
        return expireDuration;
    }

    public void setExpireDuration(Integer expireDuration) {
        this.expireDuration = expireDuration;
    }

    public Integer getQueryInterval() {
        return queryInterval;
    }

    public void setQueryInterval(Integer queryInterval) {
        this.queryInterval = queryInterval;
    }

    /** To-one relationship, resolved on first access. */
    public DriveOrder getDriveOrder() {
        Long __key = this.orderId;
        // Example: orderId 12 with cached key 12 returns the cached order without a query; after
        // setOrderId(13) the next call loads order 13.
        if (driveOrder__resolvedKey == null || !driveOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderDao targetDao = daoSession.getDriveOrderDao();
            // The query runs outside the lock; only the object and its key are swapped together
            // inside it.
            DriveOrder driveOrderNew = targetDao.load(__key);
            synchronized (this) {
                driveOrder = driveOrderNew;
            	driveOrder__resolvedKey = __key;
            }
        }
        return driveOrder;
    }

    public void setDriveOrder(DriveOrder driveOrder) {
        synchronized (this) {
            this.driveOrder = driveOrder;
            // A null order leaves orderId null, so the config loses its own key too.
            orderId = driveOrder == null ? null : driveOrder.getOrderId();
            driveOrder__resolvedKey = orderId;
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
