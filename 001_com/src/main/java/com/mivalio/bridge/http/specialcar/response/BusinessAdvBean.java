package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

/**
 * 首页业务广告：aid 广告id，pos 所在页签，ntype 1 直接弹出 / 2 显示入口按钮，etime 失效时间(毫秒)
 */
public class BusinessAdvBean {

    private long aid;

    private int pos;

    private int ntype;

    private String icon;

    private long etime;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public List<BusinessAdvImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<BusinessAdvImageBean> imgs) {
        this.imgs = imgs;
    }
}
