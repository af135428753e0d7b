package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

/**
 * An advert of the home page: its position, how it opens (ntype), its time and images.
 */
public class BusinessAdvBean {
    private long aid;
    private int pos;
    private int ntype;
    private long stime;
    private long etime;
    private String icon;
    private List<BusinessAdvImageBean> imgs;

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<BusinessAdvImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<BusinessAdvImageBean> imgs) {
        this.imgs = imgs;
    }
}
