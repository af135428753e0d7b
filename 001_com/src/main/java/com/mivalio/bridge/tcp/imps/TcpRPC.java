/*
 * Numeric command ids carried in the cmd field of TCP frames. The dispatcher handles the heartbeat
 * and register ids itself, while ImpsChatSessionManager registers for the push ids. The dispatcher
 * sends CMD_CON back with the push's idx as a receipt.
 */
package com.mivalio.bridge.tcp.imps;

public class TcpRPC {
    public static final int CMD_NEARBYTAXI = 8013;//附近的车
    /**
     * When a heartbeat arrives with code 1, the dispatcher disconnects the taxi connection.
     */
    public static final int CMD_TAXI_HEART_JUMP = 1;// tcp心跳
    public static final int CMD_TAXI_ORDER_ACCEPTED = 8003; // 抢到单
    /**
     * The dispatcher answers this id with a command 1 frame carrying pid, idx and token.
     */
    public static final int CMD_REGISTER = 2;// 注册
    public static final int CMD_SENDMSG  = 8006; //聊天消息push  求助消息push
    public static final int CMD_CON  = 10; //收到推送后的确认回执
    public static final int CMD_SQUAD_REMOVE = 8012;//抢单过期
    public static final int CMD_ASSIST = 8010;//订单小秘书
    public static final int CMD_SPECIAL_CAR_ORDER_GET = 8801; // 推送：商务车抢到单

    public static final int CMD_SPECIAL_CAR_DRIVER_ACCESS = 8803; // 推送：商务车到达上客点
    public static final int CMD_SPECIAL_CAR_ORDER_DRIVING = 8804; // 商务车服务开始推送
    public static final int CMD_SPECIAL_CAR_ORDER_COMPLETE = 8806; // 商务车服务完成
    public static final int CMD_SPECIAL_CAR_ORDER_PAYMENT_RESULT = 8805; // 商务车支付成功推送
    public static final int CMD_SPECIAL_CAR_ORDER_DRIVER_FEE_ADJUST = 8808; // 司机调价

    public static final int CMD_PUSHTYPE  = 9105; //归还单顺路信息
    public static final int CMD_PUSHTYPE_2  = 9120; //确认上下车
    public static final int CMD_PUSHTYPE_4  = 9104; //重量级push

    public static final int CMD_PRELOAD_PKG_PROMOTION  = 9130; //营销事件
    public static final int TCP_PUSH_THEME  = 8019; //小秘推送

    public static final int CMD_EVENT_NOTICE_PUSH = 9148;

    public static final int CMD_MSGFLOW_PAY_SUCCESS  = 8031; //消息流支付完成
}
