package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;
import java.util.List;

/**
 * Entity mapped to table "drive_driver".
 */
public class DriveDriver {

    private Long driverId;
    private String driverName;
    private String driverMobile;
    private String driverMobRegionCode;
    private String driverCarNo;
    private String driverCompany;
    private Integer driverLevel;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriveDriverDao myDao;

    private List<DriveOrder> driveOrderList;

    public DriveDriver() {
    }

    public DriveDriver(Long driverId) {
        this.driverId = driverId;
    }

    public DriveDriver(Long driverId, String driverName, String driverMobile, String driverMobRegionCode, String driverCarNo, String driverCompany, Integer driverLevel) {
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.driverMobRegionCode = driverMobRegionCode;
        this.driverCarNo = driverCarNo;
        this.driverCompany = driverCompany;
        this.driverLevel = driverLevel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDriveDriverDao() : null;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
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

    public Integer getDriverLevel() {
        return driverLevel;
    }

    public void setDriverLevel(Integer driverLevel) {
        this.driverLevel = driverLevel;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<DriveOrder> getDriveOrderList() {
        if (driveOrderList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderDao targetDao = daoSession.getDriveOrderDao();
            List<DriveOrder> driveOrderListNew = targetDao._queryDriveDriver_DriveOrderList(driverId);
            synchronized (this) {
                if (driveOrderList == null) {
                    driveOrderList = driveOrderListNew;
                }
            }
        }
        return driveOrderList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDriveOrderList() {
        driveOrderList = null;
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
