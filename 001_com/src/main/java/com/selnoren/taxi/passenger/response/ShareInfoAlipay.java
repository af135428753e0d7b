/*
 * Holds one share target's icon, text and url as nullable Strings. ShareInfosAlipay uses two
 * instances, one for sina and one for timeline. toString concatenates all three fields and writes
 * null for any field never set.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief   支付宝分享信息
 */
public class ShareInfoAlipay {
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
