package com.mivalio.bridge.db.greengen;

import de.greenrobot.dao.DaoException;

/**
 * A place the passenger used as pickup (addrType 1) or destination (addrType 2); weight and update time order the history lists.
 */
public class FavoriateAddress implements java.io.Serializable, Cloneable {

    private Long id;
    private String userId;
    private Integer addrType;
    private Double lat;
    private Double lng;
    private String district;
    private String mainAddr;
    private String voiceAddr;
    private Integer addrWeight;
    private Long updateTime;
    private String city;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FavoriateAddressDao myDao;


    /** 以下两项不入库: 推荐上车点的标记与类型 */
    private Boolean recommond;
    private int recomfaddrtype;

    public Boolean getRecommond() {
        return recommond;
    }

    public void setRecommond(Boolean recommond) {
        this.recommond = recommond;
    }

    public int getRecomfaddrtype() {
        return recomfaddrtype;
    }

    public void setRecomfaddrtype(int recomfaddrtype) {
        this.recomfaddrtype = recomfaddrtype;
    }

    /**
     * The place as the account's favourite address, which AccountFavoriateAddress.toFavoriateAddress
     * turns back into this entity; numbers not set are 0.
     */
    public com.mivalio.biz.domain.AccountFavoriateAddress getAccountFavoriateAddress() {
        com.mivalio.biz.domain.AccountFavoriateAddress address = new com.mivalio.biz.domain.AccountFavoriateAddress();
        address.setUserId(userId);
        address.setAddressType(addrType != null ? addrType : 0);
        address.setWeight(addrWeight != null ? addrWeight : 0);
        address.setCityName(city);
        address.setDistrict(district);
        address.setAddressLatBD(lat != null ? lat : 0);
        address.setAddressLngBD(lng != null ? lng : 0);
        address.setMainAddress(mainAddr);
        address.setViceAddress(voiceAddr);
        address.setLastAccessTimeStamp(updateTime != null ? updateTime : 0);
        return address;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public FavoriateAddress() {
    }

    public FavoriateAddress(Long id) {
        this.id = id;
    }

    public FavoriateAddress(Long id, String userId, Integer addrType, Double lat, Double lng, String district, String mainAddr, String voiceAddr, Integer addrWeight, Long updateTime, String city) {
        this.id = id;
        this.userId = userId;
        this.addrType = addrType;
        this.lat = lat;
        this.lng = lng;
        this.district = district;
        this.mainAddr = mainAddr;
        this.voiceAddr = voiceAddr;
        this.addrWeight = addrWeight;
        this.updateTime = updateTime;
        this.city = city;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFavoriateAddressDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getAddrType() {
        return addrType;
    }

    public void setAddrType(Integer addrType) {
        this.addrType = addrType;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMainAddr() {
        return mainAddr;
    }

    public void setMainAddr(String mainAddr) {
        this.mainAddr = mainAddr;
    }

    public String getVoiceAddr() {
        return voiceAddr;
    }

    public void setVoiceAddr(String voiceAddr) {
        this.voiceAddr = voiceAddr;
    }

    public Integer getAddrWeight() {
        return addrWeight;
    }

    public void setAddrWeight(Integer addrWeight) {
        this.addrWeight = addrWeight;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
