/*
 * Carries an order's fee breakdown, with each field mapped by @JsonProperty to a snake_case JSON
 * name. Most Double getters hide null by returning 0.0, in two ways: getTotoalFee,
 * getFeeTimeUsage, getFeeDistance, getAddedCarFee and getReducedCarFee return 0.0 and leave the
 * field null. getCuponFee, getActualFee, getPaiedFee, getReturnedFee and getNotPayFee store 0.0
 * into the field on first read. The item lists and cuponId have no such default.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderFeeResponse  {
    /**
     * 金额(总额)
     */
    @JsonProperty("totoal_fee")
    private Double totoalFee;
    /**
     * 代金卷减免金额
     */
    @JsonProperty("cupon_fee")
    private Double cuponFee;
    /**
     * 乘客实际支付
     */
    @JsonProperty("actual_fee")
    private Double actualFee;

    /**
     * 计费项列表
     */
    @JsonProperty("feed_items")
    private List<String> feedItems;
    /**
     * 时长费用
     */
    @JsonProperty("time_usage")
    private Double feeTimeUsage;
    /**
     * 里程费用
     */
    @JsonProperty("distance")
    private Double feeDistance;
    /**
     * 已支付
     */
    @JsonProperty("paied_fee")
    private Double paiedFee;
    /**
     * 未支付
     */
    @JsonProperty("not_pay_fee")
    private Double notPayFee;
    /**
     * 已退
     */
    @JsonProperty("returned_fee")
    private Double returnedFee;
    /**
     * 最终计费项列表
     */
    @JsonProperty("final_items")
    private List<String> finalItems;

    @JsonProperty("added_car_fee")
    private Double addedCarFee;

    @JsonProperty("reduced_car_fee")
    private Double reducedCarFee;
    @JsonProperty("cupon_id")
    private String cuponId;


    /**
     * Primitive int, so it reads 0 when the input has no need_pay_again key.
     */
    @JsonProperty("need_pay_again")
    private int needPayAgain;

    /**
     * May return null; unlike the amount getters, there is no empty-list fallback.
     */
    public List<String> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<String> feedItems) {
        this.feedItems = feedItems;
    }

    public Double getTotoalFee() {
        // The ternary leaves totoalFee itself null, so code reading the field still sees null
        // while this getter gives 0.0.
        return totoalFee==null?0.0:totoalFee;
    }

    public void setTotoalFee(Double totoalFee) {
        this.totoalFee = totoalFee;
    }

    public Double getCuponFee() {
        // Writes 0.0 back into the field, so calling the getter changes the object; afterwards any
        // code reading the field sees 0.0 instead of null.
        if(cuponFee==null){
            cuponFee=0.0;
        }
        return cuponFee;
    }

    public void setCuponFee(Double cuponFee) {
        this.cuponFee = cuponFee;
    }

    public Double getActualFee() {
        if(actualFee==null){
            actualFee=0.0;
        }
        return actualFee;
    }

    public void setActualFee(Double actualFee) {
        this.actualFee = actualFee;
    }

    public Double getFeeTimeUsage() {
        return feeTimeUsage==null?0.0:feeTimeUsage;
    }

    public void setFeeTimeUsage(Double feeTimeUsage) {
        this.feeTimeUsage = feeTimeUsage;
    }

    public Double getFeeDistance() {
        return feeDistance==null?0.0:feeDistance;
    }

    public void setFeeDistance(Double feeDistance) {
        this.feeDistance = feeDistance;
    }

    public Double getPaiedFee() {
        if (paiedFee == null) {
            paiedFee = 0.0;
        }
        return paiedFee;
    }

    public void setPaiedFee(Double paiedFee) {
        this.paiedFee = paiedFee;
    }

    public Double getReturnedFee() {
        if (returnedFee == null) {
            returnedFee = 0.0;
        }
        return returnedFee;
    }

    public void setReturnedFee(Double returnedFee) {
        this.returnedFee = returnedFee;
    }

    /**
     * Like feedItems, this has no default and is null until set.
     */
    public List<String> getFinalItems() {
        return finalItems;
    }

    public void setFinalItems(List<String> finalItems) {
        this.finalItems = finalItems;
    }

    public Double getNotPayFee() {
        if (notPayFee == null) {
            notPayFee = 0.0;
        }
        return notPayFee;
    }

    public void setNotPayFee(Double notPayFee) {
        this.notPayFee = notPayFee;
    }

    /**
     * For example, with addedCarFee null and reducedCarFee 3.5, getAddedCarFee gives 0.0 and
     * getReducedCarFee gives 3.5, and neither field changes.
     */
    public Double getAddedCarFee() {
        return addedCarFee==null?0.0:addedCarFee;
    }

    public void setAddedCarFee(Double addedCarFee) {
        this.addedCarFee = addedCarFee;
    }

    public Double getReducedCarFee() {
        return reducedCarFee==null?0.0:reducedCarFee;
    }

    public void setReducedCarFee(Double reducedCarFee) {
        this.reducedCarFee = reducedCarFee;
    }

    public String getCuponId() {
        return cuponId;
    }

    public void setCuponId(String cuponId) {
        this.cuponId = cuponId;
    }


    public int getNeedPayAgain() {
        return needPayAgain;
    }

    public void setNeedPayAgain(int needPayAgain) {
        this.needPayAgain = needPayAgain;
    }

    /**
     * Declared after the other members but mapped the same way, here to support_coupon; an absent
     * key leaves 0.
     */
    @JsonProperty("support_coupon")
    private int supportCoupon;

    public int getSupportCoupon() {
        return supportCoupon;
    }

    public void setSupportCoupon(int supportCoupon) {
        this.supportCoupon = supportCoupon;
    }
}
