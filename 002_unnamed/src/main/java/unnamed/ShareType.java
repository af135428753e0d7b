package unnamed;

/**
 * 分享渠道
 */
public enum ShareType {
    /**微信朋友圈*/
    SHARE_TYPE_WCHATMOMENT(2, "微信朋友圈"),
    /**微信朋友*/
    SHARE_TYPE_WCHAT(1, "微信朋友"),
    /**新浪微博*/
    SHARE_TYPE_SINAWEIBO(3, "新浪微博"),
    /**QQ*/
    SHARE_TYPE_QQ(4, "QQ"),
    /**QZONE*/
    SHARE_TYPE_QZONE(5, "QQ空间");

    private int code;
    private String label;

    private ShareType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
