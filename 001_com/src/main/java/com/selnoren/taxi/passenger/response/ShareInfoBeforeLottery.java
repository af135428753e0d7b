/*
 * Holds one share target's icon, text and url as nullable Strings; ShareInfosResponse.ShareInfos
 * keeps two of them, for sina and timeline. It has the same members as ShareInfoAlipay but is a
 * separate type, so one cannot be used in place of the other.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief   抽奖前的分享信息
 */
public class ShareInfoBeforeLottery {
	 /**
     * 各字段含义如下,sina,tl字段含义一样:
     * icon　代表分享到微博或者微信上时显示的小图标
     * text　代表分享到微博或者微信上时显示的描述文字
     * url　代表分享到各个地方时的分享地址
     */

    // 分享时显示的小图标的URL地址
    private String icon;
    // 分享时，显示的的内容
    private String text;
    // 分享的URL地址
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "[ShareInfoBeforeLottery icon = " + icon + ",text = " + text + ", url = " + url + "]";
    }
	
}
