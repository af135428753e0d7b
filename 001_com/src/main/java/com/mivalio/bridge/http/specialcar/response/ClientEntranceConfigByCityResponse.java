/*
 * Extends ResponseBean with a per-city entrance configuration held in the inner
 * EntranceConfigByCityResponse. That class mixes boolean switches, two nested
 * OrderRelatedEntranceConfigResp objects and two int values. Unset booleans read false and unset
 * ints read 0.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientEntranceConfigByCityResponse extends ResponseBean{

    private EntranceConfigByCityResponse result;

    public EntranceConfigByCityResponse getResult() {
        return result;
    }

    public void setResult(EntranceConfigByCityResponse result) {
        this.result = result;
    }

    /**
     * As a non-static inner class, each instance keeps a hidden reference to an enclosing
     * ClientEntranceConfigByCityResponse and can only be created through one, as in outer.new
     * EntranceConfigByCityResponse().
     */
    public class EntranceConfigByCityResponse{

        private boolean home_ctl;

        private OrderRelatedEntranceConfigResp rorder_ctl;

        private OrderRelatedEntranceConfigResp aorder_ctl;

        private boolean fast_ctl;

        private boolean fast_btn_tip;

        private int redirect_time;

        private int voucher_guide_money;

        /**
         * The boolean getters use the is prefix, so the bean properties keep the underscore names
         * home_ctl, fast_ctl and fast_btn_tip.
         */
        public boolean isHome_ctl() {
            return home_ctl;
        }

        public void setHome_ctl(boolean home_ctl) {
            this.home_ctl = home_ctl;
        }

        /**
         * rorder_ctl and aorder_ctl share one type but are separate references; either may be null
         * even while the boolean switches read false.
         */
        public OrderRelatedEntranceConfigResp getRorder_ctl() {
            return rorder_ctl;
        }

        public void setRorder_ctl(OrderRelatedEntranceConfigResp rorder_ctl) {
            this.rorder_ctl = rorder_ctl;
        }

        public OrderRelatedEntranceConfigResp getAorder_ctl() {
            return aorder_ctl;
        }

        public void setAorder_ctl(OrderRelatedEntranceConfigResp aorder_ctl) {
            this.aorder_ctl = aorder_ctl;
        }

        public boolean isFast_ctl() {
            return fast_ctl;
        }

        public void setFast_ctl(boolean fast_ctl) {
            this.fast_ctl = fast_ctl;
        }

        public boolean isFast_btn_tip() {
            return fast_btn_tip;
        }

        public void setFast_btn_tip(boolean fast_btn_tip) {
            this.fast_btn_tip = fast_btn_tip;
        }

        public int getRedirect_time() {
            return redirect_time;
        }

        public void setRedirect_time(int redirect_time) {
            this.redirect_time = redirect_time;
        }

        public int getVoucher_guide_money() {
            return voucher_guide_money;
        }

        public void setVoucher_guide_money(int voucher_guide_money) {
            this.voucher_guide_money = voucher_guide_money;
        }
    }
}
