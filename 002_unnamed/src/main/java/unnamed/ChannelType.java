/*
 * Client channels with codes read through getCode: each single channel uses one bit, while
 * ALL_CUSTOMER 255, ALL_DRIVER 65280 and ALL 65535 set the low byte, the high byte and both.
 */
package unnamed;

public enum ChannelType {

    DIDI_CUSTOMER(1, "示例甲乘客端"),
    KUAIDI_CUSTOMER(2, "示例乙乘客端"),
    KDVIP_CUSTOMER(4, "示例丙乘客端"),
    ALL_CUSTOMER(255, "所有乘客端"),
    DIDI_DRIVER(256, "示例甲司机端"),
    KUAIDI_DRIVER(512, "示例乙司机端"),
    KDVIP_DRIVER(1024, "示例丙司机端"),
    ALL_DRIVER(65280, "所有司机端"),
    ALL(65535, "所有Channel");

    private int code;
    private String label;
    private ChannelType(int code, String label) {
        this.code = code;
        this.label = label;
     }
     public int getCode() {
        return code;
    }
}
