package com.lordedor.dfcar.web.bean.response.kd;

/**
 * 预估车费(出租车单转专车时): 预估金额与可用的代金券金额
 */
public class EstimateFeeResponse {

    private Fee fee;

    /**
     * 代金券金额
     */
    private int coupon;

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public static class Fee {
        /**
         * 预估金额(元)
         */
        private double estimateFee;

        public double getEstimateFee() {
            return estimateFee;
        }

        public void setEstimateFee(double estimateFee) {
            this.estimateFee = estimateFee;
        }
    }
}
