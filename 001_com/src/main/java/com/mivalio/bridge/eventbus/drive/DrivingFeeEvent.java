/*
 * Pairs an int fee type with a driving fee; both are final, so they are fixed at construction.
 */
package com.mivalio.bridge.eventbus.drive;

public class DrivingFeeEvent {
    public final int feeType;
    public final double drivingFee;

    public DrivingFeeEvent(int feeType, double drivingFee)
    {
        this.feeType = feeType;
        this.drivingFee = drivingFee;
    }
}
