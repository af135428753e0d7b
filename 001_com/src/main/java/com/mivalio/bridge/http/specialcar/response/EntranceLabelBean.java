package com.mivalio.bridge.http.specialcar.response;

/**
 * A label on an order-type entrance of the home page, shown from stime to etime; type 1 is an image.
 */
public class EntranceLabelBean {
    private int type;
    private int pos;
    private long stime;
    private long etime;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
