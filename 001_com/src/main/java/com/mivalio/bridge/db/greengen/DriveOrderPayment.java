package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * The payment of a drive order, keyed by the order's orderId.
 */
public class DriveOrderPayment {

    private Long orderId;
    private Integer tip;
    private Integer payEnable;
    private Double payTotal;
    private Double payVoucher;
    private Double payActual;
    private Integer payChannel;
    private Long payTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriveOrderPaymentDao myDao;

    private DriveOrder driveOrder;
    private Long driveOrder__resolvedKey;


    public DriveOrderPayment() {
    }

    public DriveOrderPayment(Long orderId) {
        this.orderId = orderId;
    }

    public DriveOrderPayment(Long orderId, Integer tip, Integer payEnable, Double payTotal, Double payVoucher, Double payActual, Integer payChannel, Long payTime) {
        this.orderId = orderId;
        this.tip = tip;
        this.payEnable = payEnable;
        this.payTotal = payTotal;
        this.payVoucher = payVoucher;
        this.payActual = payActual;
        this.payChannel = payChannel;
        this.payTime = payTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDriveOrderPaymentDao() : null;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public Integer getPayEnable() {
        return payEnable;
    }

    public void setPayEnable(Integer payEnable) {
        this.payEnable = payEnable;
    }

    public Double getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(Double payTotal) {
        this.payTotal = payTotal;
    }

    public Double getPayVoucher() {
        return payVoucher;
    }

    public void setPayVoucher(Double payVoucher) {
        this.payVoucher = payVoucher;
    }

    public Double getPayActual() {
        return payActual;
    }

    public void setPayActual(Double payActual) {
        this.payActual = payActual;
    }

    public Integer getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(Integer payChannel) {
        this.payChannel = payChannel;
    }

    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    /** To-one relationship, resolved on first access. */
    public DriveOrder getDriveOrder() {
        Long __key = this.orderId;
        if (driveOrder__resolvedKey == null || !driveOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DriveOrderDao targetDao = daoSession.getDriveOrderDao();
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
