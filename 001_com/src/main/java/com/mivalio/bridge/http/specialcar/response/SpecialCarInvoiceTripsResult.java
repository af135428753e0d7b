/*
 * Holds the trip list used for invoicing; each trip has an order id, start and end addresses, an
 * order time, the paid fee and a voice URL. The trip accessors use underscores (getStart_loc,
 * setPaied_fee and so on), so binding matches snake_case keys such as start_loc and paied_fee
 * without annotations.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class SpecialCarInvoiceTripsResult {
    public static class SpecialCarInvoiceTrip {

        private String oid; //订单号
        private AddressBean startLoc;//起点
        private AddressBean endLoc;//结束点
        /**
         * Held as a String, so the value is not parsed into a number or a date here.
         */
        private String orderTime;//下单时间
        /**
         * Primitive double, so it reads as 0 when paied_fee is absent.
         */
        private double paiedFee;//实际费用
        private String voiceUrl;//行程录音地址

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public AddressBean getStart_loc() {
            return startLoc;
        }

        public void setStart_loc(AddressBean startLoc) {
            this.startLoc = startLoc;
        }

        public AddressBean getEnd_loc() {
            return endLoc;
        }

        public void setEnd_loc(AddressBean endLoc) {
            this.endLoc = endLoc;
        }

        public String getOrder_time() {
            return orderTime;
        }

        public void setOrder_time(String orderTime) {
            this.orderTime = orderTime;
        }

        public double getPaied_fee() {
            return paiedFee;
        }

        public void setPaied_fee(double paiedFee) {
            this.paiedFee = paiedFee;
        }

        public String getVoice_url() {
            return voiceUrl;
        }

        public void setVoice_url(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }
    }

    private List<SpecialCarInvoiceTrip> trips;

    public List<SpecialCarInvoiceTrip> getTrips() {
        return trips;
    }

    public void setTrips(List<SpecialCarInvoiceTrip> trips) {
        this.trips = trips;
    }

}
