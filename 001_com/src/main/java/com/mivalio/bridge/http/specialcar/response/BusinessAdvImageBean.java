/*
 * Describes one image entry with a boxed type, an imgurl, a link and an int innerurl. type may be
 * null, while innerurl defaults to 0.
 */
package com.mivalio.bridge.http.specialcar.response;

public class BusinessAdvImageBean {
    private Integer type;

    private String imgurl;

    private String link;

    private int innerurl;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getInnerurl() {
        return innerurl;
    }

    public void setInnerurl(int innerurl) {
        this.innerurl = innerurl;
    }
}
