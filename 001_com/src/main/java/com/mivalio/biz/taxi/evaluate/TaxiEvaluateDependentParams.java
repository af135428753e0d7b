package com.mivalio.biz.taxi.evaluate;

import java.io.Serializable;

/**
 * What the cancel and evaluation screens need of an order: the order, the driver and his phone,
 * and the passenger. Passed in a Bundle as a Serializable.
 */
public class TaxiEvaluateDependentParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderID;
    private String driverID;
    private String passengerID;
    private String driverMob;
    private String driverContryCode;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getPassengerID() {
        return passengerID;
    }

    public void setPassengerID(String passengerID) {
        this.passengerID = passengerID;
    }

    public String getDriverMob() {
        return driverMob;
    }

    public void setDriverMob(String driverMob) {
        this.driverMob = driverMob;
    }

    public String getDriverContryCode() {
        return driverContryCode;
    }

    public void setDriverContryCode(String driverContryCode) {
        this.driverContryCode = driverContryCode;
    }
}
