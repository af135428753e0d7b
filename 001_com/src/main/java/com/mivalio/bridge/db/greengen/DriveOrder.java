/*
 * An in-memory drive order row: rider and driver ids, pickup and drop-off places with coordinates,
 * several timestamps and a car type, plus four to-one relations loaded on demand. The DriveDriver
 * relation follows driverId. The comment, config and payment relations all follow the order's own
 * orderId. Each lazy getter compares the current key with the key it last resolved and reloads
 * through the attached DaoSession when they differ, while each relation setter writes the related
 * object's key back into driverId or orderId. __setDaoSession must attach a session before any
 * lazy load or delete, update or refresh, or those calls throw DaoException.
 */
package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

public class DriveOrder {

    /**
     * Primary key, and also the lookup key for the comment, config and payment relations; each of
     * those three setters overwrites it.
     */
    private Long orderId;
    /**
     * Primitive, so an order built with the no-arg or id-only constructor reads 0 here rather than
     * null.
     */
    private long userId;
    /**
     * Foreign key read by getDriveDriver and overwritten by setDriveDriver.
     */
    private Long driverId;
    private Integer orderType;
    private String city;
    private String fromLoc;
    /**
     * Primitive like fromLng, unlike the nullable drop-off coordinates, so an unset pickup reads
     * 0.0 rather than null.
     */
    private double fromLat;
    private double fromLng;
    private String toLoc;
    private Double toLat;
    private Double toLng;
    private String toSendPath;
    private Long barginTime;
    private Long acceptTime;
    private Long createTime;
    private Long nearbyTime;
    private Long aboardTime;
    private Double driverRabbedLat;
    private Double driverRabbedLng;
    private Integer carType;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriveOrderDao myDao;

    private DriveDriver driveDriver;
    /**
     * Key that driveDriver was last loaded or set with; null means nothing is cached, and any
     * difference from driverId forces a reload.
     */
    private Long driveDriver__resolvedKey;

    private DriveOrderComment driveOrderComment;
    /**
     * The three orderId-based caches are tracked separately, so one change to orderId makes each
     * of them reload on its own next access.
     */
    private Long driveOrderComment__resolvedKey;

    private DriveOrderConfig driveOrderConfig;
    private Long driveOrderConfig__resolvedKey;

    private DriveOrderPayment driveOrderPayment;
    private Long driveOrderPayment__resolvedKey;


    /**
     * Leaves every field at its default; the entity stays detached until __setDaoSession is
     * called.
     */
    public DriveOrder() {
    }

    public DriveOrder(Long orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets only the column values; the relation caches and the session stay empty, so the first
     * call to a relation getter goes to the database.
     */
    public DriveOrder(Long orderId, long userId, Long driverId, Integer orderType, String city, String fromLoc, double fromLat, double fromLng, String toLoc, Double toLat, Double toLng, String toSendPath, Long barginTime, Long acceptTime, Long createTime, Long nearbyTime, Long aboardTime, Double driverRabbedLat, Double driverRabbedLng, Integer carType) {
        this.orderId = orderId;
        this.userId = userId;
        this.driverId = driverId;
        this.orderType = orderType;
        this.city = city;
        this.fromLoc = fromLoc;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.toLoc = toLoc;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toSendPath = toSendPath;
        this.barginTime = barginTime;
        this.acceptTime = acceptTime;
        this.createTime = createTime;
        this.nearbyTime = nearbyTime;
        this.aboardTime = aboardTime;
        this.driverRabbedLat = driverRabbedLat;
        this.driverRabbedLng = driverRabbedLng;
        this.carType = carType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity completely: myDao becomes null too, so later delete,
        // update or refresh calls throw.
        myDao = daoSession != null ? daoSession.getDriveOrderDao() : null;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(String fromLoc) {
        this.fromLoc = fromLoc;
    }

    public double getFromLat() {
        return fromLat;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public double getFromLng() {
        return fromLng;
    }

    public void setFromLng(double fromLng) {
        this.fromLng = fromLng;
    }

    public String getToLoc() {
        return toLoc;
    }

    public void setToLoc(String toLoc) {
        this.toLoc = toLoc;
    }

    public Double getToLat() {
        return toLat;
    }

    public void setToLat(Double toLat) {
        this.toLat = toLat;
    }

    public Double getToLng() {
        return toLng;
    }

    public void setToLng(Double toLng) {
        this.toLng = toLng;
    }

    public String getToSendPath() {
        return toSendPath;
    }

    public void setToSendPath(String toSendPath) {
        this.toSendPath = toSendPath;
    }

    public Long getBarginTime() {
        return barginTime;
    }

    public void setBarginTime(Long barginTime) {
        this.barginTime = barginTime;
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getNearbyTime() {
        return nearbyTime;
    }

    public void setNearbyTime(Long nearbyTime) {
        this.nearbyTime = nearbyTime;
    }

    public Long getAboardTime() {
        return aboardTime;
    }

    public void setAboardTime(Long aboardTime) {
        this.aboardTime = aboardTime;
    }

    public Double getDriverRabbedLat() {
        return driverRabbedLat;
    }

    public void setDriverRabbedLat(Double driverRabbedLat) {
        this.driverRabbedLat = driverRabbedLat;
    }

    public Double getDriverRabbedLng() {
        return driverRabbedLng;
    }

    public void setDriverRabbedLng(Double driverRabbedLng) {
        this.driverRabbedLng = driverRabbedLng;
    }

    public Integer getCarType() {
        return carType;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    /** To-one relationship, resolved on first access. */
    public DriveDriver getDriveDriver() {
        // The key is read once so the check, the load and the cached key all use the same value
        // even if driverId changes meanwhile.
        Long __key = this.driverId;
        // Example: with driverId 7 and cached key 7 the cached object is returned without a query;
        // after setDriverId(9) the keys differ and the driver with key 9 is loaded. A null
        // driverId leaves the cached key null, so the load is attempted again on every call.
        if (driveDriver__resolvedKey == null || !driveDriver__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveDriverDao targetDao = daoSession.getDriveDriverDao();
            // The load runs outside the lock, so two threads may both query; the lock only makes
            // the object and its key change as a pair.
            DriveDriver driveDriverNew = targetDao.load(__key);
            synchronized (this) {
                driveDriver = driveDriverNew;
            	driveDriver__resolvedKey = __key;
            }
        }
        return driveDriver;
    }

    public void setDriveDriver(DriveDriver driveDriver) {
        synchronized (this) {
            this.driveDriver = driveDriver;
            // Passing null clears the foreign key as well, so the next getDriveDriver call
            // attempts a fresh load with a null key instead of returning a cached object.
            driverId = driveDriver == null ? null : driveDriver.getDriverId();
            // Marks the given object as already resolved for its own key, so the next getter call
            // returns it without a query.
            driveDriver__resolvedKey = driverId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DriveOrderComment getDriveOrderComment() {
        // Uses the order's own id rather than a separate foreign key; the comment row is keyed by
        // the same order_id.
        Long __key = this.orderId;
        if (driveOrderComment__resolvedKey == null || !driveOrderComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderCommentDao targetDao = daoSession.getDriveOrderCommentDao();
            DriveOrderComment driveOrderCommentNew = targetDao.load(__key);
            synchronized (this) {
                driveOrderComment = driveOrderCommentNew;
            	driveOrderComment__resolvedKey = __key;
            }
        }
        return driveOrderComment;
    }

    public void setDriveOrderComment(DriveOrderComment driveOrderComment) {
        synchronized (this) {
            this.driveOrderComment = driveOrderComment;
            // Rewrites this order's own id from the comment's, or to null for a null comment;
            // because config and payment use the same key, their caches stop matching and reload
            // on their next access.
            orderId = driveOrderComment == null ? null : driveOrderComment.getOrderId();
            driveOrderComment__resolvedKey = orderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DriveOrderConfig getDriveOrderConfig() {
        Long __key = this.orderId;
        if (driveOrderConfig__resolvedKey == null || !driveOrderConfig__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderConfigDao targetDao = daoSession.getDriveOrderConfigDao();
            DriveOrderConfig driveOrderConfigNew = targetDao.load(__key);
            synchronized (this) {
                driveOrderConfig = driveOrderConfigNew;
            	driveOrderConfig__resolvedKey = __key;
            }
        }
        return driveOrderConfig;
    }

    public void setDriveOrderConfig(DriveOrderConfig driveOrderConfig) {
        synchronized (this) {
            this.driveOrderConfig = driveOrderConfig;
            // Same effect as the other orderId setters: the order takes the config's id as its
            // own.
            orderId = driveOrderConfig == null ? null : driveOrderConfig.getOrderId();
            driveOrderConfig__resolvedKey = orderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DriveOrderPayment getDriveOrderPayment() {
        Long __key = this.orderId;
        // Same cache check as the other lazy getters, against orderId.
        if (driveOrderPayment__resolvedKey == null || !driveOrderPayment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderPaymentDao targetDao = daoSession.getDriveOrderPaymentDao();
            DriveOrderPayment driveOrderPaymentNew = targetDao.load(__key);
            synchronized (this) {
                driveOrderPayment = driveOrderPaymentNew;
            	driveOrderPayment__resolvedKey = __key;
            }
        }
        return driveOrderPayment;
    }

    public void setDriveOrderPayment(DriveOrderPayment driveOrderPayment) {
        synchronized (this) {
            this.driveOrderPayment = driveOrderPayment;
            // A null payment also clears the order's own id.
            orderId = driveOrderPayment == null ? null : driveOrderPayment.getOrderId();
            driveOrderPayment__resolvedKey = orderId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets both together.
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
