/*
 * One parsed button; iconResId -1 and null shareData mean no bundled icon or share payload was
 * assigned.
 */
package unnamed;

/**
 * 分享按钮
 */

public class ShareButton {
    public String iconUrl = "";           //值来自H5页面字段：icon
    public String type;                   //值来自H5页面字段：type
    public String name;                   //值来自H5页面字段：name
    public String redirectUrl;            //值来自H5页面字段：redirect_url
    public ShareContent shareData;
    public int iconResId = -1;

}
