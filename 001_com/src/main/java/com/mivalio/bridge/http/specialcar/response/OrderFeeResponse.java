/*
 * Holds the fee breakdown of a special-car order, which Jackson 1 fills from snake_case JSON keys.
 * Callers read from it the total, coupon, paid, returned and still-owed amounts, the fee items and
 * the voucher choices. Most Double fee getters never return null: a missing value reads as 0,
 * either computed on each call or written back into the field on the first read. Flag fields are
 * plain ints whose 0/1 meanings come from the static constants and the inline notes.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 功能描述： 专车费用response
 * 
 */
public class OrderFeeResponse
{
    /**
     * 当前设备不可以使用支付宝
     */
    public static int defaultCanAlipay = 0;
    /**
     * 当前设备可以使用支付宝
     */
    public static int altCanAlipay = 1;

    /**
     * Values for the currency field. It starts at defaultCurrency (0) when the JSON omits it.
     */
    public static int defaultCurrency = 0;
    public static int altCurrency   = 1;

    public static int unusedFlagOne = 1;
    public static int unusedFlagZero = 0;

    /**
     * Primitive int flags such as this one stay 0 when their key is absent from the JSON.
     */
    @JsonProperty("is_min_fee")
    private int isMinFee; // 1:最低消费
    @JsonProperty("card_number")
    private String cardNumber;

    /**
     * This field has no annotation, so its key comes from the field or accessor name "currency".
     * The initializer keeps defaultCurrency when that key is missing.
     */
    private int currency = defaultCurrency;

    /**
     * Starts at defaultCanAlipay (0) so that a response without can_alipay reads as 0.
     */
    @JsonProperty("can_alipay")
    private int canAlipay = defaultCanAlipay;

    @JsonProperty("feed_items")
    private List<String> feedItems;

    /**
     * The annotation binds this field to the key "totoal_fee" exactly as spelled; cupon_fee and
     * paied_fee likewise bind only to their literal spellings.
     */
    @JsonProperty("totoal_fee")
    private Double totoalFee;
    @JsonProperty("cupon_fee")
    private Double cuponFee;

    @JsonProperty("actual_fee")
    private Double actualFee;

    @JsonProperty("time_usage")
    private Double feeTimeUsage;

    @JsonProperty("distance")
    private Double feeDistance;

    @JsonProperty("paied_fee")
    private Double paiedFee;

    @JsonProperty("returned_fee")
    private Double returnedFee;

    @JsonProperty("final_items")
    private List<String> finalItems;

    @JsonProperty("not_pay_fee")
    private Double notPayFee;

    @JsonProperty("cupon_id")
    private String cuponId;

    @JsonProperty("need_pay_again")
    private int needPayAgain; // 是否需要支付  1代表需要欠款   0代表不需要

    /**
     * Plain int, so it is 0 when support_coupon is absent.
     */
    @JsonProperty("support_coupon")
    private int supportCoupon;

    @JsonProperty("added_car_fee")
    private Double addedCarFee;

    @JsonProperty("reduced_car_fee")
    private Double reducedCarFee;

    /**
     * vouchers and defaultVid carry no annotation, so their keys come from getVouchers/setVouchers
     * and getDefaultVID/setDefaultVID.
     */
    private TaxiVoucherListResponse.Voucher[] vouchers;
    private String defaultVid;

    public int getIsMinFee() {
        return isMinFee;
    }

    public void setIsMinFee(int isMinFee) {
        this.isMinFee = isMinFee;
    }

    public String getCardNumber()
    {
    	return cardNumber;        
    }
    
    public void setCardNumber(String cardNumber)
    {
    	this.cardNumber=cardNumber;  
    }
    
    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getCanAlipay() {
        return canAlipay;
    }

    public void setCanAlipay(int canAlipay) {
        this.canAlipay = canAlipay;
    }

    public List<String> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<String> feedItems) {
        this.feedItems = feedItems;
    }

    /**
     * Returns 0 for null without changing the field. The conditional promotes both branches to
     * double and boxes the result, and the null branch never unboxes the field. Example: null
     * gives 0.0, and 12.5 gives 12.5.
     */
    public Double getTotoalFee() {
        return totoalFee == null ? 0 : totoalFee;
    }

    public void setTotoalFee(Double totoal_fee) {
        this.totoalFee = totoal_fee;
    }

    /**
     * Stores the default on read: a null cuponFee is replaced in the field by 0.0, so after the
     * first call the field itself is non-null and later reads see 0.0 rather than null.
     */
    public Double getCuponFee() {
        if (cuponFee == null) {
            cuponFee = (double) 0;
        }
        return cuponFee;
    }

    public void setCuponFee(Double cupon_fee) {
        this.cuponFee = cupon_fee;
    }

    /**
     * Uses the same store-on-read zero default as getCuponFee; a null actual_fee becomes 0.0 in
     * the field.
     */
    public Double getActualFee() {

        if (actualFee == null) {
            actualFee = (double) 0;
        }
        return actualFee;
    }

    public void setActualFee(Double actual_fee) {
        this.actualFee = actual_fee;
    }

    /**
     * Gives the same non-storing zero default as getTotoalFee; the field stays null.
     */
    public Double getFeeTimeUsage() {
        return feeTimeUsage == null ? 0 : feeTimeUsage;
    }

    public void setFeeTimeUsage(Double fee_time_usage) {
        this.feeTimeUsage = fee_time_usage;
    }

    /**
     * A null distance reads as 0.0 and the field keeps its null.
     */
    public Double getFeeDistance() {
        return feeDistance == null ? 0 : feeDistance;
    }

    public void setFeeDistance(Double fee_distance) {
        this.feeDistance = fee_distance;
    }

    /**
     * Writes 0.0 back into paiedFee when it is null, as getCuponFee does.
     */
    public Double getPaiedFee() {

        if (paiedFee == null) {
            paiedFee = (double) 0;
        }
        return paiedFee;
    }

    public void setPaiedFee(Double paied_fee) {
        this.paiedFee = paied_fee;
    }

    /**
     * Writes 0.0 back into returnedFee when it is null, as getCuponFee does.
     */
    public Double getReturnedFee() {

        if (returnedFee == null) {
            returnedFee = (double) 0;
        }
        return returnedFee;
    }

    public void setReturnedFee(Double returned_fee) {
        this.returnedFee = returned_fee;
    }

    public List<String> getFinalItems() {
        return finalItems;
    }

    public void setFinalItems(List<String> finalItems) {
        this.finalItems = finalItems;
    }

    /**
     * Writes 0.0 back into notPayFee when it is null. This getter and needPayAgain are the class's
     * two views of what is still owed.
     */
    public Double getNotPayFee() {
        if (notPayFee == null) {
            notPayFee = (double) 0;
        }
        return notPayFee;
    }

    public void setNotPayFee(Double notPayFee) {
        this.notPayFee = notPayFee;
    }

    /**
     * Gives a non-storing zero default: a null added_car_fee reads as 0.0.
     */
    public Double getAddedCarFee() {
        return addedCarFee == null?0:addedCarFee;
    }

    public void setAddedCarFee(Double addedCarFee) {
        this.addedCarFee = addedCarFee;
    }

    /**
     * Gives a non-storing zero default: a null reduced_car_fee reads as 0.0.
     */
    public Double getReducedCarFee() {
        return reducedCarFee == null?0:reducedCarFee;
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
    public int getSupportCoupon() {
        return supportCoupon;
    }

    public void setSupportCoupon(int supportCoupon) {
        this.supportCoupon = supportCoupon;
    }
    public TaxiVoucherListResponse.Voucher[] getVouchers() {
        return vouchers;
    }
    public void setVouchers(TaxiVoucherListResponse.Voucher[] vouchers) {
        this.vouchers = vouchers;
    }
    /**
     * Returns the stored default voucher id as it is. Unlike Product, this class has no lookup
     * that resolves the id against vouchers.
     */
    public String getDefaultVID() {
        return defaultVid;
    }
    public void setDefaultVID(String defaultVid) {
        this.defaultVid = defaultVid;
    }
}
