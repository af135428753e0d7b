/*
 * Holds one taxi order row and loads its related driver, config, payment, comment and talk records
 * on demand through a DAO session. Plain fields are set by the constructors or setters.
 * __setDaoSession must be given a session before any relation getter or delete, update or refresh
 * is called; otherwise these throw DaoException. Each to-one getter caches the loaded object
 * together with the key it was loaded for and loads again when the current key differs, while each
 * to-one setter writes the key and the cache in one synchronized step. The talk list stays cached
 * until resetTaxiTalkList clears it.
 */
package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Taxi order entity.
 */
public class TaxiOrder {

    private String orderId;
    private String userId;
    private String driverId;
    private Integer orderType;
    private String city;
    private String fromLoc;
    /**
     * fromLat and fromLng are primitive doubles, so they cannot be null and start at 0.0, unlike
     * the boxed toLat and toLng.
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
    private String serverRemark;
    private String inputRemark;
    private Integer carPoolingNum;
    private String destCityName;
    private String fromLocDetail;
    private String toLocDetail;
    private String fromLocDistrict;
    private String toLocDistrict;
    private Integer recomfaddr;
    private Integer disablerecommend;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient TaxiOrderDao myDao;

    /**
     * Cached driver plus the driverId it was loaded for; when driverId no longer equals that
     * stored key, the cache counts as stale.
     */
    private TaxiDriver taxiDriver;
    private String taxiDriver__resolvedKey;

    /**
     * The config, payment and comment caches are all keyed by this order's own orderId rather than
     * by a separate reference field.
     */
    private TaxiOrderConfig taxiOrderConfig;
    private String taxiOrderConfig__resolvedKey;

    private TaxiOrderPayment taxiOrderPayment;
    private String taxiOrderPayment__resolvedKey;

    private TaxiOrderComment taxiOrderComment;
    private String taxiOrderComment__resolvedKey;

    /**
     * Null means not loaded yet. Unlike the to-one caches it stores no key, so changing orderId
     * does not by itself cause a reload.
     */
    private List<TaxiTalk> taxiTalkList;

    /**
     * Leaves every field null or 0.0 and the entity detached.
     */
    public TaxiOrder() {
    }

    public TaxiOrder(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Sets every column field; the relation caches and session stay unset, so the entity is
     * detached until __setDaoSession is called.
     */
    public TaxiOrder(String orderId, String userId, String driverId, Integer orderType, String city, String fromLoc, double fromLat, double fromLng, String toLoc, Double toLat, Double toLng, String toSendPath, Long barginTime, Long acceptTime, Long createTime, Long nearbyTime, Long aboardTime, Double driverRabbedLat, Double driverRabbedLng, Integer carType, String serverRemark, String inputRemark, Integer carPoolingNum, String destCityName, String fromLocDetail, String toLocDetail, String fromLocDistrict, String toLocDistrict, Integer recomfaddr, Integer disablerecommend) {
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
        this.serverRemark = serverRemark;
        this.inputRemark = inputRemark;
        this.carPoolingNum = carPoolingNum;
        this.destCityName = destCityName;
        this.fromLocDetail = fromLocDetail;
        this.toLocDetail = toLocDetail;
        this.fromLocDistrict = fromLocDistrict;
        this.toLocDistrict = toLocDistrict;
        this.recomfaddr = recomfaddr;
        this.disablerecommend = disablerecommend;
    }

    /**
     * Attaches this entity to a DAO session.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: daoSession and myDao both become null, and later
        // relation or persistence calls throw.
        myDao = daoSession != null ? daoSession.getTaxiOrderDao() : null;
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

    public String getServerRemark() {
        return serverRemark;
    }

    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    public String getInputRemark() {
        return inputRemark;
    }

    public void setInputRemark(String inputRemark) {
        this.inputRemark = inputRemark;
    }

    public Integer getCarPoolingNum() {
        return carPoolingNum;
    }

    public void setCarPoolingNum(Integer carPoolingNum) {
        this.carPoolingNum = carPoolingNum;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    public String getFromLocDetail() {
        return fromLocDetail;
    }

    public void setFromLocDetail(String fromLocDetail) {
        this.fromLocDetail = fromLocDetail;
    }

    public String getToLocDetail() {
        return toLocDetail;
    }

    public void setToLocDetail(String toLocDetail) {
        this.toLocDetail = toLocDetail;
    }

    public String getFromLocDistrict() {
        return fromLocDistrict;
    }

    public void setFromLocDistrict(String fromLocDistrict) {
        this.fromLocDistrict = fromLocDistrict;
    }

    public String getToLocDistrict() {
        return toLocDistrict;
    }

    public void setToLocDistrict(String toLocDistrict) {
        this.toLocDistrict = toLocDistrict;
    }

    public Integer getRecomfaddr() {
        return recomfaddr;
    }

    public void setRecomfaddr(Integer recomfaddr) {
        this.recomfaddr = recomfaddr;
    }

    public Integer getDisablerecommend() {
        return disablerecommend;
    }

    public void setDisablerecommend(Integer disablerecommend) {
        this.disablerecommend = disablerecommend;
    }

    /** To-one relationship, resolved on first access. */
    public TaxiDriver getTaxiDriver() {
        // The key is read once, so the load and the cache entry both use the same value even if
        // driverId is changed meanwhile.
        String __key = this.driverId;
        // The cache is reused while the stored key equals driverId. A null driverId is never
        // cached, so every call goes back to the DAO.
        if (taxiDriver__resolvedKey == null || !taxiDriver__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiDriverDao targetDao = daoSession.getTaxiDriverDao();
            // Example: with driverId "d1" and no cache, this loads "d1" and stores it with key
            // "d1". Later calls return the cached driver until driverId changes, say to "d2",
            // which forces a new load. The load runs outside the lock, so two threads may both
            // query; the lock only keeps the driver and its key written together.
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
            // The key is taken from the given driver, so driverId always matches the cached
            // object; a null driver clears driverId.
            driverId = taxiDriver == null ? null : taxiDriver.getDriverId();
            // Storing the key now lets the next getTaxiDriver return this object without a query.
            taxiDriver__resolvedKey = driverId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TaxiOrderConfig getTaxiOrderConfig() {
        String __key = this.orderId;
        // Works like getTaxiDriver but keyed by orderId; a null orderId is never cached, so each
        // call then queries again.
        if (taxiOrderConfig__resolvedKey == null || !taxiOrderConfig__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiOrderConfigDao targetDao = daoSession.getTaxiOrderConfigDao();
            TaxiOrderConfig taxiOrderConfigNew = targetDao.load(__key);
            synchronized (this) {
                taxiOrderConfig = taxiOrderConfigNew;
            	taxiOrderConfig__resolvedKey = __key;
            }
        }
        return taxiOrderConfig;
    }

    public void setTaxiOrderConfig(TaxiOrderConfig taxiOrderConfig) {
        synchronized (this) {
            this.taxiOrderConfig = taxiOrderConfig;
            // Setting a config replaces this order's orderId with the config's orderId. The
            // payment and comment caches then see a different key and reload on their next get,
            // while the talk list stays as cached. A null config sets orderId to null.
            orderId = taxiOrderConfig == null ? null : taxiOrderConfig.getOrderId();
            taxiOrderConfig__resolvedKey = orderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TaxiOrderPayment getTaxiOrderPayment() {
        String __key = this.orderId;
        if (taxiOrderPayment__resolvedKey == null || !taxiOrderPayment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiOrderPaymentDao targetDao = daoSession.getTaxiOrderPaymentDao();
            TaxiOrderPayment taxiOrderPaymentNew = targetDao.load(__key);
            synchronized (this) {
                taxiOrderPayment = taxiOrderPaymentNew;
            	taxiOrderPayment__resolvedKey = __key;
            }
        }
        return taxiOrderPayment;
    }

    public void setTaxiOrderPayment(TaxiOrderPayment taxiOrderPayment) {
        synchronized (this) {
            this.taxiOrderPayment = taxiOrderPayment;
            // Like setTaxiOrderConfig, this rewrites orderId from the payment, so the config and
            // comment caches reload on their next get.
            orderId = taxiOrderPayment == null ? null : taxiOrderPayment.getOrderId();
            taxiOrderPayment__resolvedKey = orderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TaxiOrderComment getTaxiOrderComment() {
        String __key = this.orderId;
        if (taxiOrderComment__resolvedKey == null || !taxiOrderComment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiOrderCommentDao targetDao = daoSession.getTaxiOrderCommentDao();
            TaxiOrderComment taxiOrderCommentNew = targetDao.load(__key);
            synchronized (this) {
                taxiOrderComment = taxiOrderCommentNew;
            	taxiOrderComment__resolvedKey = __key;
            }
        }
        return taxiOrderComment;
    }

    public void setTaxiOrderComment(TaxiOrderComment taxiOrderComment) {
        synchronized (this) {
            this.taxiOrderComment = taxiOrderComment;
            // Rewrites orderId from the comment as well; a comment whose orderId is null leaves
            // this cache keyed by null, so the next get queries again.
            orderId = taxiOrderComment == null ? null : taxiOrderComment.getOrderId();
            taxiOrderComment__resolvedKey = orderId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<TaxiTalk> getTaxiTalkList() {
        if (taxiTalkList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiTalkDao targetDao = daoSession.getTaxiTalkDao();
            // Queries the talks for the current orderId. The result is kept until
            // resetTaxiTalkList, even if orderId changes later.
            List<TaxiTalk> taxiTalkListNew = targetDao._queryTaxiOrder_TaxiTalkList(orderId);
            synchronized (this) {
                // Rechecks under the lock: if another thread stored a list first, that list is
                // kept and this query result is dropped, so every caller gets the same instance.
                if (taxiTalkList == null) {
                    taxiTalkList = taxiTalkListNew;
                }
            }
        }
        // Returns the cached list object itself, so changes a caller makes to it show up in later
        // calls until a reset.
        return taxiTalkList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTaxiTalkList() {
        // Synchronized on this, the same monitor the getter holds while storing, so a reset cannot
        // interleave with that store.
        taxiTalkList = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so a detached entity gets a DaoException here
        // instead of a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // This method does not clear the relation caches itself. The to-one caches reload only if
        // a reloaded key differs from their stored key, and the talk list needs resetTaxiTalkList.
        myDao.refresh(this);
    }

}
