package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * response数据结构：
 * <node name="TripDto">
 * <property name="oid" type="string" description="订单号"/>
 * <property name="start_loc" type="AddressDto" description="起点"/>
 * <property name="end_loc" type="AddressDto" description="结束点"/>
 * <property name="order_time" type="int64" description="下单时间"/>
 * <property name="paied_fee" type="double" description="实际费用"/>
 * <property name="voice_url" type="string" description="行程录音地址"/>
 * </node>
 * 
 * <trips>
 * <node type="TripDto">
 * <properties/>
 * </node>
 * </trips>
 * 
 */
public class SpecialCarInvoiceTripsResponse extends ResponseBean {

    /**
     * Wraps the trips payload. result stays null when the response carries none, so callers check
     * it before reading getTrips.
     */
    private SpecialCarInvoiceTripsResult result;

    public SpecialCarInvoiceTripsResult getResult() {
        return result;
    }

    public void setResult(SpecialCarInvoiceTripsResult result) {
        this.result = result;
    }
}
