/*
 * Three nullable strings for a share shown after a lottery draw: gicon, gtext and gurl. toString
 * prints all three and shows unset ones as the text null, for example "[ShareInfoAfterLottery
 * gicon = null, gtext = null, gurl = null]" when nothing was set.
 */
package com.selnoren.taxi.passenger.response;

/**
 * @brief   日历抽中奖时，分享信息
 */
public class ShareInfoAfterLottery {
	 /**
     * gid != 0:
     * gicon,gtext,gurl三方面数据都存在
     *
     * gid == 0:
     * gicon,gtext,gurl等于null
     */
    // 中奖时候，屏幕中将显示的图片地址
    private String gicon;
    // 中奖时，显示的中央文字内容
    private String gtext;
    // 二次分享的时，分享的url信息
    private String gurl;

    public String getGtext() {
        return gtext;
    }

    public void setGtext(String gtext) {
        this.gtext = gtext;
    }

    public String getGicon() {
        return gicon;
    }

    public void setGicon(String gicon) {
        this.gicon = gicon;
    }

    public String getGurl() {
        return gurl;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    @Override
    public String toString() {
        return "[ShareInfoAfterLottery gicon = " + gicon + ", gtext = " + gtext + ", gurl = " + gurl + "]";
    }
}
