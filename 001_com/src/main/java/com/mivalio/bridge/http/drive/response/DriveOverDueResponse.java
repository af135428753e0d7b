package com.mivalio.bridge.http.drive.response;

/**
 * The passenger's unpaid past order, or null when there is none. Posted as is to the pages that
 * asked for it.
 */
public class DriveOverDueResponse {

    public DriveOverDue unPayed;

    public static class DriveOverDue {
        private long orderId;
        private long orderTime;
        /**
         * In fen.
         */
        private long accuredMoney;
        private String alertMsg;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(long orderTime) {
            this.orderTime = orderTime;
        }

        public long getAccuredMoney() {
            return accuredMoney;
        }

        public void setAccuredMoney(long accuredMoney) {
            this.accuredMoney = accuredMoney;
        }

        public String getAlertMsg() {
            return alertMsg;
        }

        public void setAlertMsg(String alertMsg) {
            this.alertMsg = alertMsg;
        }
    }
}
