/*
 * Decodes the reply that starts a payment. Its "result" object becomes a KuaidiPaymentInfo holding
 * signed order parameters, plus a nested WeiXinPaymentInfo under "weixinpay". Every field is bound
 * by @JsonProperty to a short server key, so the annotation strings must match the server's keys
 * exactly. Nothing in these classes chooses between the flat fields and the nested object; callers
 * decide which set to use.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaxiPaymentResponse extends ResponseBean {

    /**
     * Bound to "result"; it is null when the reply carries no result object.
     */
    @JsonProperty("result")
    private KuaidiPaymentInfo paymentInfo;

    public KuaidiPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(KuaidiPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * A plain holder with no validation. Any string may be null, and the channel int defaults to 0
     * when "pchannel" is missing.
     */
    public static class KuaidiPaymentInfo {
        // 交易流水号
        @JsonProperty("tno")
        private String tradeSequence;

        //合作者身份ID
        @JsonProperty("partnerid")
        private String partnerId;

        //收款方
        @JsonProperty("paccount")
        private String receiverAccount;

        /**
         * "subject" and "body" stay separate strings. The class never assembles them into the "os"
         * order string, which arrives already built.
         */
        @JsonProperty("subject")
        private String goodSubject;
        @JsonProperty("body")
        private String goodBody;
        //服务器异步通知
        @JsonProperty("notifyurl")
        private String notifyUrl;

        /**
         * Bound to "sign". WeiXinPaymentInfo also reads a "sign" key, but each binds only within
         * its own JSON object, so the two values never mix.
         */
        @JsonProperty("sign")
        private String alipaySign;

        //签名方式
        @JsonProperty("signtype")
        private String signType;

        /**
         * The key "extern_token" contains an underscore, and Jackson matches it literally.
         */
        @JsonProperty("extern_token")
        private String externToken;

        //组装订单字符串
        @JsonProperty("os")
        private String orderString;
        /**
         * Stored as received; no constant or check in these classes gives meaning to its values.
         */
        @JsonProperty("pchannel")
        private int paymentChannel;
        /**
         * Nested object under "weixinpay"; it stays null when the server omits it.
         */
        @JsonProperty("weixinpay")
        private WeiXinPaymentInfo weixinPayment;

        public String getTradeSequence() {
            return tradeSequence;
        }

        public void setTradeSequence(String tradeSequence) {
            this.tradeSequence = tradeSequence;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getReceiverAccount() {
            return receiverAccount;
        }

        public void setReceiverAccount(String receiverAccount) {
            this.receiverAccount = receiverAccount;
        }

        public String getGoodSubject() {
            return goodSubject;
        }

        public void setGoodSubject(String goodSubject) {
            this.goodSubject = goodSubject;
        }

        public String getGoodBody() {
            return goodBody;
        }

        public void setGoodBody(String goodBody) {
            this.goodBody = goodBody;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public String getAlipaySign() {
            return alipaySign;
        }

        public void setAlipaySign(String alipaySign) {
            this.alipaySign = alipaySign;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getExternToken() {
            return externToken;
        }

        public void setExternToken(String externToken) {
            this.externToken = externToken;
        }

        public String getOrderString() {
            return orderString;
        }

        public void setOrderString(String orderString) {
            this.orderString = orderString;
        }

        public int getPaymentChannel() {
            return paymentChannel;
        }

        public void setPaymentChannel(int paymentChannel) {
            this.paymentChannel = paymentChannel;
        }

        public WeiXinPaymentInfo getWeixinPayment() {
            return weixinPayment;
        }

        public void setWeixinPayment(WeiXinPaymentInfo weixinPayment) {
            this.weixinPayment = weixinPayment;
        }
    }

    /**
     * Static nested, so it decodes on its own, separately from the fields of KuaidiPaymentInfo.
     */
    public static class WeiXinPaymentInfo {
        /**
         * The key is spelled "partenerid", unlike "partnerid" in KuaidiPaymentInfo. The annotation
         * must keep this exact spelling for the value to bind.
         */
        @JsonProperty("partenerid")
        private String partenerId;
        @JsonProperty("appid")
        private String appId;
        @JsonProperty("prepareid")
        private String prepareId;
        @JsonProperty("packagename")
        private String packageName;
        @JsonProperty("noncestr")
        private String nonceStr;
        /**
         * Kept as a long, unlike the string parameters around it; it is 0 when missing.
         */
        @JsonProperty("timestamp")
        private long timeStamp;
        /**
         * Filled from this object's own "sign" key, separate from KuaidiPaymentInfo.alipaySign.
         */
        @JsonProperty("sign")
        private String sign;

        public String getPartenerId() {
            return partenerId;
        }

        public void setPartenerId(String partenerId) {
            this.partenerId = partenerId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPrepareId() {
            return prepareId;
        }

        public void setPrepareId(String prepareId) {
            this.prepareId = prepareId;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
