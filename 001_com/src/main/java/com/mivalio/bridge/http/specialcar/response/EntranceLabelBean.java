package com.mivalio.bridge.http.specialcar.response;

/**
 * 首页入口标签：type 1 带图片(img)，type 2 为红点；pos 为入口位置，stime/etime 为有效时段(毫秒)
 */
public class EntranceLabelBean {

    private int type;

    private int pos;

    private String img;

    private long stime;

    private long etime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
}
