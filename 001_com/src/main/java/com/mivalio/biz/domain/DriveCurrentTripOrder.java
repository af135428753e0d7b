package com.mivalio.biz.domain;

public class DriveCurrentTripOrder {
    /**
     * 乘客id
     */
    public long pid ;
    /**
     * 当前司机正在服务的订单id
     */
    public long oid;

    /**
     * 订单业务渠道 1：城际 2：代驾
     */
    public int channel;

    /**
     * helpFlag is 0 until set. Its values are not defined in this class.
     */
    public int helpFlag;
    /**
     * 服务开始时间 毫秒数
     */
    public long startTime;
}
