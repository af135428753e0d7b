/*
 * Holds two latitude and longitude pairs, one prefixed bd and one prefixed gcj, together with an
 * int pos and a productid string. Its KDHttpAnnotation sets priority 71206, USER url type and TAXI
 * transaction. Every value comes in through the single six-argument constructor and can be changed
 * later by the setters.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI, urlType = KDUrlType.USER, priority = 71206)
public class RecomAddrRequest {

    private double bdlat;
    private double bdlng;
    private int pos;
    private double gcjlat;
    private double gcjlng;
    private String productid;

    /**
     * The argument order puts pos between the two coordinate pairs, as in (bdlat, bdlng, 2,
     * gcjlat, gcjlng, productid). All four coordinates are doubles, so passing gcjlat where bdlat
     * belongs compiles without any error.
     */
    public RecomAddrRequest(double bdlat, double bdlng, int pos, double gcjlat, double gcjlng, String productid) {
        this.bdlat = bdlat;
        this.bdlng = bdlng;
        this.pos = pos;
        this.gcjlat = gcjlat;
        this.gcjlng = gcjlng;
        this.productid = productid;
    }

    public double getBdlat() {
        return bdlat;
    }

    public void setBdlat(double bdlat) {
        this.bdlat = bdlat;
    }

    public double getBdlng() {
        return bdlng;
    }

    public void setBdlng(double bdlng) {
        this.bdlng = bdlng;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public double getGcjlat() {
        return gcjlat;
    }

    public void setGcjlat(double gcjlat) {
        this.gcjlat = gcjlat;
    }

    public double getGcjlng() {
        return gcjlng;
    }

    public void setGcjlng(double gcjlng) {
        this.gcjlng = gcjlng;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
