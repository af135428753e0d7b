package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * The rating a passenger gave a taxi order, keyed by the order's orderId.
 */
public class TaxiOrderComment {

    private String orderId;
    private Integer commentType;
    private String commentDesc;
    private Float commentLevel;
    private String commentLabel;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaxiOrderCommentDao myDao;

    private TaxiOrder taxiOrder;
    private String taxiOrder__resolvedKey;


    public TaxiOrderComment() {
    }

    public TaxiOrderComment(String orderId) {
        this.orderId = orderId;
    }

    public TaxiOrderComment(String orderId, Integer commentType, String commentDesc, Float commentLevel, String commentLabel) {
        this.orderId = orderId;
        this.commentType = commentType;
        this.commentDesc = commentDesc;
        this.commentLevel = commentLevel;
        this.commentLabel = commentLabel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaxiOrderCommentDao() : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    public Float getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(Float commentLevel) {
        this.commentLevel = commentLevel;
    }

    public String getCommentLabel() {
        return commentLabel;
    }

    public void setCommentLabel(String commentLabel) {
        this.commentLabel = commentLabel;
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
