/*
 * Holds the fields of a notice that an order's driving fee is computed: order id, end time as
 * text, distance and duration, with plain accessors and no checks.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

/**
 * 行车费计算完成类
 *
 */
public class CarFeeFinishNotify {
    /**
     * 订单ID
     */
    private String oid;
    /**
     * 结束时间
     */
    private String etime;
    /**
     * 行车距离
     */
    private Integer distance;
    /**
     * 持续时间
     */
    private Long tspan;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    /**
     * Boxed Long and Integer, so a notice lacking duration or distance leaves null here; check
     * before unboxing.
     */
    public Long getTspan() {
        return tspan;
    }

    public void setTspan(Long tspan) {
        this.tspan = tspan;
    }
}
