/*
 * Holds macaddr, cmid and city strings under priority 60057, USER url type and TAXI transaction.
 * Here cmid is a String, while CrashRequest keeps a field of the same name as an int.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(urlType = KDUrlType.USER, priority = 60057, transaction = KDHttpTransaction.TAXI)
public class PreloadVersionProInfoRequest {

    private String macaddr;
    private String cmid;
    private String city;

    /**
     * This is the only constructor, so the class has no no-argument form. All three parameters are
     * Strings, so arguments given in a swapped order still compile.
     */
    public PreloadVersionProInfoRequest(String macaddr, String cmid, String city) {
        this.macaddr = macaddr;
        this.cmid = cmid;
        this.city = city;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
