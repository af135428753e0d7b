package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * Holds per-order settings keyed by the same orderId as the order they belong to.
 */
public class TaxiOrderConfig {

    private String orderId;
    private Integer expireDuration;
    private Integer queryInterval;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaxiOrderConfigDao myDao;

    private TaxiOrder taxiOrder;
    private String taxiOrder__resolvedKey;


    public TaxiOrderConfig() {
    }

    public TaxiOrderConfig(String orderId) {
        this.orderId = orderId;
    }

    public TaxiOrderConfig(String orderId, Integer expireDuration, Integer queryInterval) {
        this.orderId = orderId;
        this.expireDuration = expireDuration;
        this.queryInterval = queryInterval;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaxiOrderConfigDao() : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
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
    public TaxiOrder getTaxiOrder() {
        String __key = this.orderId;
        if (taxiOrder__resolvedKey == null || !taxiOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiOrderDao targetDao = daoSession.getTaxiOrderDao();
            TaxiOrder taxiOrderNew = targetDao.load(__key);
            synchronized (this) {
                taxiOrder = taxiOrderNew;
                taxiOrder__resolvedKey = __key;
            }
        }
        return taxiOrder;
    }

    public void setTaxiOrder(TaxiOrder taxiOrder) {
        synchronized (this) {
            this.taxiOrder = taxiOrder;
            orderId = taxiOrder == null ? null : taxiOrder.getOrderId();
            taxiOrder__resolvedKey = orderId;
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
