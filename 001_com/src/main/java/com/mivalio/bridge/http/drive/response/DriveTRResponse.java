/*
 * Wraps a list of DriveTRInfo trip rows. Each row keeps start and end names, an oid, a time,
 * states, a star and sendType behind plain accessors. The exception is payState, which is clamped.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.List;

/**
 * 最近行程
 */
public class DriveTRResponse {

    private List<DriveTRInfo> orders;

    /**
     * Returns the stored list, or null if it was never set, so callers iterating it need a null
     * check.
     */
    public List<DriveTRInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<DriveTRInfo> orders) {
        this.orders = orders;
    }

    /**
     * A static nested class, so rows can be built without a DriveTRResponse instance.
     */
    public static class DriveTRInfo {
        // 起点
        private String startPoiName;
        // 终点
        private String endPoiName;
        // 订单号
        private long oid;
        // 行程时间
        private long stime;
        // 支付状态
        private int payState;
        // 订单状态
        private int orderState;
        //星级
        private int star;

        private int sendType;

        /**
         * star is an int with no range check; it reads 0 when unset.
         */
        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getStartPoiName() {
            return startPoiName;
        }

        public void setStartPoiName(String startPoiName) {
            this.startPoiName = startPoiName;
        }

        public String getEndPoiName() {
            return endPoiName;
        }

        public void setEndPoiName(String endPoiName) {
            this.endPoiName = endPoiName;
        }

        public long getOid() {
            return oid;
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public int getSendType() {
            return sendType;
        }

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }
        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        /**
         * Clamps on read as well: a stored 4 or 7 returns 2, while 0 to 3 and negatives come back
         * unchanged.
         */
        public int getPayState() {
            if (payState>3) {
                return 2;
            }
            return payState;
        }

        /**
         * Applies the same rule on write, so after setPayState(9) both the field and the getter
         * give 2.
         */
        public void setPayState(int payState) {

            if (payState>3) {
                this.payState = 2;
            }else {
                this.payState = payState;
            }
        }
    }
}
