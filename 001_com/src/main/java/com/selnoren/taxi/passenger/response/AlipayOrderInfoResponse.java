/*
 * Response envelope carrying the fields needed to start an Alipay payment for one trade. These are
 * the trade number, partner id and seller account, item subject and body, notify URL, signature
 * and sign type, a token, and an os value. The order info is a static nested class, so it can be
 * built without an enclosing response.
 */
package com.selnoren.taxi.passenger.response;

public class AlipayOrderInfoResponse extends ResponseBean {

    public static class AlipayOrderInfo {
        /**
         * 支付宝交易号
         */
        private String tno;
        /**
         * 商户ID
         */
        private String partnerId;
        /**
         * 卖家帐号
         */
        private String paccount;
        /**
         * 商品名称
         */
        private String subject;
        /**
         * 商品描述
         */
        private String body;
        /**
         * 通知URL
         */
        private String notifyUrl;
        /**
         * 签名
         */
        private String sign;
        /**
         * 签名方式
         */
        private String signType;
        /**
         * 令牌
         */
        private String extern_token;
        private String os;

        public String getTno() {
            return tno;
        }

        public void setTno(String tno) {
            this.tno = tno;
        }

        /**
         * The lowercased accessor names make the bean properties partnerid, notifyurl and
         * signtype, while the fields keep their camel-case names.
         */
        public String getPartnerid() {
            return partnerId;
        }

        public void setPartnerid(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPaccount() {
            return paccount;
        }

        public void setPaccount(String paccount) {
            this.paccount = paccount;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getNotifyurl() {
            return notifyUrl;
        }

        public void setNotifyurl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSigntype() {
            return signType;
        }

        public void setSigntype(String signType) {
            this.signType = signType;
        }

        /**
         * Both the field and its accessors keep the underscore, so the property name is
         * extern_token exactly as written.
         */
        public String getExtern_token() {
            return extern_token;
        }

        public void setExtern_token(String extern_token) {
            this.extern_token = extern_token;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }
    }

    /**
     * This stays null until a result is set, so callers must check it before reading any order
     * field.
     */
    private AlipayOrderInfo result;

    public AlipayOrderInfo getResult() {
        return result;
    }

    public void setResult(AlipayOrderInfo result) {
        this.result = result;
    }
}
