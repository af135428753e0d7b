package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Driver entity that can be attached to a DaoSession. Relation lists and delete, update and
 * refresh work only while attached; otherwise they throw DaoException.
 */
public class TaxiDriver {

    private String driverId;
    private String driverName;
    private String driverMobile;
    private String driverMobRegionCode;
    private String driverCarNo;
    private String driverCompany;
    private Double driverLevel;

    /**
     * Transient, so Java serialization skips these. A deserialized copy comes back detached until
     * the session is set again.
     */
    private transient DaoSession daoSession;
    private transient TaxiDriverDao myDao;

    /**
     * Null means not loaded yet. Once a list is loaded it is kept, and later database changes do
     * not show until it is reset.
     */
    private List<TaxiOrder> taxiOrderList;
    private List<TaxiTalk> taxiTalkList;

    public TaxiDriver() {
    }

    public TaxiDriver(String driverId) {
        this.driverId = driverId;
    }

    public TaxiDriver(String driverId, String driverName, String driverMobile, String driverMobRegionCode, String driverCarNo, String driverCompany, Double driverLevel) {
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.driverMobRegionCode = driverMobRegionCode;
        this.driverCarNo = driverCarNo;
        this.driverCompany = driverCompany;
        this.driverLevel = driverLevel;
    }

    /**
     * Passing null detaches the entity; myDao then becomes null as well.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaxiDriverDao() : null;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverMobRegionCode() {
        return driverMobRegionCode;
    }

    public void setDriverMobRegionCode(String driverMobRegionCode) {
        this.driverMobRegionCode = driverMobRegionCode;
    }

    public String getDriverCarNo() {
        return driverCarNo;
    }

    public void setDriverCarNo(String driverCarNo) {
        this.driverCarNo = driverCarNo;
    }

    public String getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(String driverCompany) {
        this.driverCompany = driverCompany;
    }

    public Double getDriverLevel() {
        return driverLevel;
    }

    public void setDriverLevel(Double driverLevel) {
        this.driverLevel = driverLevel;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaxiOrder> getTaxiOrderList() {
        if (taxiOrderList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries by the current driverId. Changing driverId afterwards does not reload a list
            // that is already cached.
            List<TaxiOrder> taxiOrderListNew = daoSession.getTaxiOrderDao()._queryTaxiDriver_TaxiOrderList(driverId);
            // The query runs outside the lock, so two threads may both query. The first to assign
            // wins and the other result is thrown away. The lock pairs with the synchronized reset
            // method so the two never interleave.
            synchronized (this) {
                if(taxiOrderList == null) {
                    taxiOrderList = taxiOrderListNew;
                }
            }
        }
        return taxiOrderList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTaxiOrderList() {
        taxiOrderList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaxiTalk> getTaxiTalkList() {
        if (taxiTalkList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy load as the order list: it may query twice under contention, and the first
            // result stays.
            List<TaxiTalk> taxiTalkListNew = daoSession.getTaxiTalkDao()._queryTaxiDriver_TaxiTalkList(driverId);
            synchronized (this) {
                if(taxiTalkList == null) {
                    taxiTalkList = taxiTalkListNew;
                }
            }
        }
        return taxiTalkList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTaxiTalkList() {
        taxiTalkList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The cached relation lists are not cleared when the entity is deleted.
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
