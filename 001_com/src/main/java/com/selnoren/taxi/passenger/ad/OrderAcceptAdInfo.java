/*
 * Ad type AdFeedbackHelper recognises by instanceof and files under slot 2, counting its shows and
 * clicks per advid; it adds to the base fields an icon, a description, a secondary description and
 * a button text, all plain strings.
 */
package com.selnoren.taxi.passenger.ad;

import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;

/**
 * 打车广告信息
 */
public class OrderAcceptAdInfo extends BaseAdInfo {

    private String icon; // 图标
    private String desc; // 广告描述
    private String subdesc; // 广告二级描述
    private String btntext; // 按钮标题

    public String getBtntext() {
        return btntext;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubdesc() {
        return subdesc;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }

}
