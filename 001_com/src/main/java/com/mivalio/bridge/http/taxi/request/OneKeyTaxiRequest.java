/*
 * Groups a pid with three lists of OneClickTaxiBean entries, named homecfg, workarray and
 * freqarray. Its KDHttpAnnotation sets priority 50314, PASSENGER url type and TAXI transaction,
 * and leaves post unset. Only the implicit no-argument constructor exists, so every field starts
 * null and is filled by the setters.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import java.util.List;

@KDHttpAnnotation(priority = 50314, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class OneKeyTaxiRequest {

    private String pid;
    private List<OneClickTaxiBean> homecfg;
    private List<OneClickTaxiBean> workarray;
    private List<OneClickTaxiBean> freqarray;//最常使用地址数据

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<OneClickTaxiBean> getHomecfg() {
        return homecfg;
    }

    /**
     * Each list setter stores the caller's list itself, not a copy, so later changes to that list
     * change what this object holds.
     */
    public void setHomecfg(List<OneClickTaxiBean> homecfg) {
        this.homecfg = homecfg;
    }

    public List<OneClickTaxiBean> getWorkarray() {
        return workarray;
    }

    public void setWorkarray(List<OneClickTaxiBean> workarray) {
        this.workarray = workarray;
    }

    public List<OneClickTaxiBean> getFreqarray() {
        return freqarray;
    }

    public void setFreqarray(List<OneClickTaxiBean> freqarray) {
        this.freqarray = freqarray;
    }
}
