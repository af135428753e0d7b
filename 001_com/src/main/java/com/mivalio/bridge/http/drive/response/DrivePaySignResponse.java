package com.mivalio.bridge.http.drive.response;

/**
 * The signed payment of an order: code 0 when signed, payByVoucher 1 when a voucher covers the
 * whole fee (nothing left to pay), else the order string for Alipay or the WeChat pay fields.
 */
public class DrivePaySignResponse {
    private int code;
    private int payByVoucher;
    private String orderString;
    private String appId;
    private String mchId;
    private String prepayId;
    private String nonceStr;
    private String packageStr;
    private String sign;
    private String timeStamp;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPayByVoucher() {
        return payByVoucher;
    }

    public void setPayByVoucher(int payByVoucher) {
        this.payByVoucher = payByVoucher;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
