/*
 * Holds four strings, pid, mob, tmobs and sharecontent, under priority 50320, PASSENGER url type
 * and TAXI transaction. An instance can be filled in one constructor call, or built empty and then
 * filled by the setters.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(priority = 50320, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class ShareSMSConactListRequest {
    private String pid;
    private String mob;
    private String tmobs;
    private String sharecontent;

    /**
     * All four parameters are Strings, so the compiler will not catch two of them passed in the
     * wrong order.
     */
    public ShareSMSConactListRequest(String pid, String mob, String tmobs, String sharecontent) {
        this.pid = pid;
        this.mob = mob;
        this.tmobs = tmobs;
        this.sharecontent = sharecontent;
    }

    /**
     * Leaves every field null, so callers using this form must set each value they need.
     */
    public ShareSMSConactListRequest() {

    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getTmobs() {
        return tmobs;
    }

    public void setTmobs(String tmobs) {
        this.tmobs = tmobs;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }
}
