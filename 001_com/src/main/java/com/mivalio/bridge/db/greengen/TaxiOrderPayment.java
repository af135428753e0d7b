/*
 * Holds one order's payment record, keyed by orderId, and lazily resolves the TaxiOrder with that
 * id through the DaoSession it is given. __setDaoSession attaches the session and this entity's
 * DAO. Until then, delete, update and refresh throw DaoException, and so does getTaxiOrder
 * whenever it needs a load. The cached order is tied to the key it was loaded for, so changing
 * orderId makes the next getTaxiOrder load again.
 */
package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "taxi_order_payment".
 */
public class TaxiOrderPayment {

    private String orderId;
    private Integer tip;
    private Integer payEnable;
    private Double payTotal;
    private Double payVoucher;
    private Double payActual;
    private Integer payChannel;
    private Long payTime;

    /**
     * transient keeps the session and DAO out of Java serialization; both are set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient TaxiOrderPaymentDao myDao;

    private TaxiOrder taxiOrder;
    /**
     * The orderId value that the cached taxiOrder was loaded or set for; null means nothing has
     * been resolved yet.
     */
    private String taxiOrder__resolvedKey;

    public TaxiOrderPayment() {
    }

    public TaxiOrderPayment(String orderId) {
        this.orderId = orderId;
    }

    public TaxiOrderPayment(String orderId, Integer tip, Integer payEnable, Double payTotal, Double payVoucher, Double payActual, Integer payChannel, Long payTime) {
        this.orderId = orderId;
        this.tip = tip;
        this.payEnable = payEnable;
        this.payTotal = payTotal;
        this.payVoucher = payVoucher;
        this.payActual = payActual;
        this.payChannel = payChannel;
        this.payTime = payTime;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing myDao as well, after which delete, update
        // and refresh throw.
        myDao = daoSession != null ? daoSession.getTaxiOrderPaymentDao() : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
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

    /**
     * To-one relationship, resolved on first access.
     */
    public TaxiOrder getTaxiOrder() {
        String __key = this.orderId;
        // Reloads on first access and whenever orderId no longer equals the key the
        // cached order was resolved for. A detached entity throws here only if a load is needed.
        if (taxiOrder__resolvedKey == null || !taxiOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaxiOrderDao targetDao = daoSession.getTaxiOrderDao();
            // If no order has this non-null id, the null result is cached under the key, so the
            // lookup is not repeated until orderId changes.
            TaxiOrder taxiOrderNew = targetDao.load(__key);
            // The order and its key are written as a pair under the same lock that setTaxiOrder
            // uses.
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
            // Setting an order also overwrites orderId with its id, so the foreign key follows the
            // relation. Passing null clears orderId, and because the resolved key is then null,
            // the next getTaxiOrder goes back to the DAO.
            orderId = taxiOrder == null ? null : taxiOrder.getOrderId();
            taxiOrder__resolvedKey = orderId;
        }
    }

    /**
     * Convenient call for AbstractDao#delete(Object).
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until __setDaoSession has run with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for AbstractDao#update(Object).
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for AbstractDao#refresh(Object).
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
