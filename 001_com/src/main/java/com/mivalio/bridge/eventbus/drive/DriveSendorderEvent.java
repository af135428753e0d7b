/*
 * Pairs a DriveSendOrderResponse with a DriveSendOrderInfo, on top of the fragment tag and drive
 * error inherited from DriveBaseEvent. Each of the four is set separately and may be null, so a
 * handler must check whichever ones it reads.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;

public class DriveSendorderEvent extends DriveBaseEvent {

    private DriveSendOrderResponse response;

    /**
     * The order info is independent of the response; setting one does not fill the other.
     */
    private DriveSendOrderInfo orderInfo;

    public DriveSendOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(DriveSendOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public DriveSendOrderResponse getResponse() {
        return response;
    }

    public void setResponse(DriveSendOrderResponse response) {
        this.response = response;
    }
}
