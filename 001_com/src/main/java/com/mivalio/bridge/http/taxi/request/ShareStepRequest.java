/*
 * Holds a pid string and three int fields, schannel, sstep and spos, under priority 70100,
 * PASSENGER url type and TAXI transaction.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(priority = 70100, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class ShareStepRequest {
    /**
     * pid : 用户ID
     * schannel : 渠道ID
     * sstep : 步骤ID
     * spos : 次序
     */

    private String pid;
    /**
     * The int fields start at 0 when no setter is called, so an unset value cannot be told apart
     * from an explicit 0.
     */
    private int schannel;
    private int sstep;
    private int spos;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getSchannel() {
        return schannel;
    }

    public void setSchannel(int schannel) {
        this.schannel = schannel;
    }

    public int getSstep() {
        return sstep;
    }

    public void setSstep(int sstep) {
        this.sstep = sstep;
    }

    public int getSpos() {
        return spos;
    }

    public void setSpos(int spos) {
        this.spos = spos;
    }
}
