package com.mivalio.bridge.agoo;

/**
 * agoo 推送消息体: 通知栏的标题与内容, exts 为业务数据(pd 与 ret), 点击后交给 PublishActivity.
 */
public class AgooNotificationBean {

    private String title;
    private String text;
    private AgooResponseBean exts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AgooResponseBean getExts() {
        return exts;
    }

    public void setExts(AgooResponseBean exts) {
        this.exts = exts;
    }
}
