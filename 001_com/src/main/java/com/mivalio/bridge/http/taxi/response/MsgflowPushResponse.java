package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 消息流中的一条消息. type 0: 图片加链接; 1: 文字加链接; 2: 文字加按钮; 4: 文字加链接; 5: 图片加链接.
 * pd 为消息要在哪个页面展示.
 */
public class MsgflowPushResponse extends ResponseBean {

    private int type;
    private String oid;
    private String text;
    private String link;
    private String imgurl;
    private String btntxt;
    private long createTime;
    private String pd;

    public static MsgflowPushResponse createImageLinkType0(String oid, String imgurl, String link) {
        MsgflowPushResponse response = create(0, oid);
        response.setImgurl(imgurl);
        response.setLink(link);
        return response;
    }

    public static MsgflowPushResponse createTextLinkType1(String oid, String text, String link) {
        MsgflowPushResponse response = create(1, oid);
        response.setText(text);
        response.setLink(link);
        return response;
    }

    public static MsgflowPushResponse createTextButtonType2(String oid, String text, String btntxt) {
        MsgflowPushResponse response = create(2, oid);
        response.setText(text);
        response.setBtntxt(btntxt);
        return response;
    }

    public static MsgflowPushResponse createTextLinkType4(String oid, String text, String link) {
        MsgflowPushResponse response = create(4, oid);
        response.setText(text);
        response.setLink(link);
        return response;
    }

    public static MsgflowPushResponse createImageLinkType5(String oid, String imgurl, String link) {
        MsgflowPushResponse response = create(5, oid);
        response.setImgurl(imgurl);
        response.setLink(link);
        return response;
    }

    private static MsgflowPushResponse create(int type, String oid) {
        MsgflowPushResponse response = new MsgflowPushResponse();
        response.setType(type);
        response.setOid(oid);
        response.setCreateTime(System.currentTimeMillis());
        return response;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBtntxt() {
        return btntxt;
    }

    public void setBtntxt(String btntxt) {
        this.btntxt = btntxt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
