/*
 * Integer command codes compared with InMessage.cmd. The dispatcher switches on the codes from
 * 1005 up. A code with no case is still acknowledged when a passenger is known.
 */
package com.mivalio.bridge.tcp.drive.receive;

public class MessageCode {
    /**
     * The dispatcher's switch has no case for codes 1, 2 or 6.
     */
    public static final int PASSENGER_VERIFY = 1;
    public static final int PASSENGER_HEART = 2;
    public static final int PASSENGER_ACK = 6;
    //超时
    public static final int TIME_OUT = 1005;
    //司机接单返回数量
    public static final int DRIVER_ACCEPT = 1006;
    //给乘客推消息
    public static final int MSGFLOW_PUSH = 1007;
    //order status changed
    public static final int ORDER_ACCEPT = 2001;
    public static final int DRIVER_CANCEL = 2002;
    public static final int DRIVER_ARRIVE = 2003;
    public static final int START_OFF = 2004;
    public static final int DESTINATION_ARRIVED = 2005;
    public static final int PAYMENT = 2006;

    public static final int PAY_WITH_CASH = 4001;
    //司机更改费用
    public static final int CHANGE_FEE = 4007;
    public static final int DRIVER_CANCEL_WAITING_FEE = 4010;
    //自动支付状态
    public static final int AUTO_PAY_STATUS = 4011;

}
