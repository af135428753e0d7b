package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * The rating a passenger gave a drive order, keyed by the order's orderId.
 */
public class DriveOrderComment {

    private Long orderId;
    private Integer commentType;
    private String commentDesc;
    private Float commentLevel;
    private String commentLabel;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriveOrderCommentDao myDao;

    private DriveOrder driveOrder;
    private Long driveOrder__resolvedKey;


    public DriveOrderComment() {
    }

    public DriveOrderComment(Long orderId) {
        this.orderId = orderId;
    }

    public DriveOrderComment(Long orderId, Integer commentType, String commentDesc, Float commentLevel, String commentLabel) {
        this.orderId = orderId;
        this.commentType = commentType;
        this.commentDesc = commentDesc;
        this.commentLevel = commentLevel;
        this.commentLabel = commentLabel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDriveOrderCommentDao() : null;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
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
