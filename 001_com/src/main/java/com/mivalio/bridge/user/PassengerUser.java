/*
 * Adds passenger data to the base User record: taxicount, credit, title and title code, recmob,
 * payment details, voucher and coupon summaries, and lastpaychl. It is a plain serializable bean
 * with accessors only. Jackson binds the JSON key "tc" to titleCode through the annotation. The
 * other fields bind under names that match their getters.
 */
package com.mivalio.bridge.user;

import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class PassengerUser extends User {

   /**
    * Fixed so that serialized copies stay readable after compatible class changes; changing it
    * makes earlier serialized objects fail to deserialize.
    */
   private static final long serialVersionUID = -7244741466856009190L;

    private int taxicount;
    private int credit;
    private String title;
    private String recmob; // 邀请用户的手机号码
    /**
     * PayInfo is a non-static inner class, so each PayInfo instance is tied to an enclosing
     * PassengerUser object.
     */
    private PayInfo payinfo;
    /**
     * Voucher and coupon reuse nested types from the taxi user-info-level HTTP response, so a
     * change to those types changes the shape of this bean too.
     */
    private UserInfoLevelResponse.VoucherCount voucher;
    private UserInfoLevelResponse.Coupon coupon;
    //个人中心称号
    @JsonProperty("tc")
    private String titleCode;
    // 已支付渠道
    private int lastpaychl;

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public int getTaxicount() {
        return taxicount;
    }

    public void setTaxicount(int taxicount) {
        this.taxicount = taxicount;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecmob() {
        return recmob;
    }

    public void setRecmob(String recmob) {
        this.recmob = recmob;
    }

    public PayInfo getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(PayInfo payinfo) {
        this.payinfo = payinfo;
    }

    public UserInfoLevelResponse.VoucherCount getVoucher() {
        return voucher;
    }

    public void setVoucher(UserInfoLevelResponse.VoucherCount voucher) {
        this.voucher = voucher;
    }

    public UserInfoLevelResponse.Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(UserInfoLevelResponse.Coupon coupon) {
        this.coupon = coupon;
    }

    public int getLastpaychl() {
        return lastpaychl;
    }

    public void setLastpaychl(int lastpaychl) {
        this.lastpaychl = lastpaychl;
    }

    /**
     * 支付账号相关信息
     */
    public class PayInfo {
        /** 支付账号 */
        private String paccount;
        /** 状态 */
        private int state;
        /** 支付用户名称 */
        private String pname;

        /**
         * PayInfo only stores values and checks none of them, so any string, including null, is
         * kept as given.
         */
        public String getPaccount() {
            return paccount;
        }

        public void setPaccount(String paccount) {
            this.paccount = paccount;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
