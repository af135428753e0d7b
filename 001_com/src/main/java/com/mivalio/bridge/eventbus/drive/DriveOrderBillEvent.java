/*
 * Holds an order bill response in a public field that the constructor sets and direct assignment
 * can change.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveOrderBillResponse;

public class DriveOrderBillEvent {

    public DriveOrderBillResponse response;

    public DriveOrderBillEvent(final DriveOrderBillResponse response){
        this.response = response;
    }

}
