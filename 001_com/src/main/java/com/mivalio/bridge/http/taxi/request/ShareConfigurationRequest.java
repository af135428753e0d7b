package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 请求分享配置: 用户、位置、分享类型与位置, 可带订单号
 */
@KDHttpAnnotation(priority = 70102, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class ShareConfigurationRequest {
    /**
     * pid : 用户ID
     * lat, lng : 经纬度
     * stype : 分享类型
     * spos : 分享位置
     * oid : 订单ID
     */
    private String pid;
    private double lat;
    private double lng;
    private int stype;
    private int spos;
    private String oid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getSpos() {
        return spos;
    }

    public void setSpos(int spos) {
        this.spos = spos;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
