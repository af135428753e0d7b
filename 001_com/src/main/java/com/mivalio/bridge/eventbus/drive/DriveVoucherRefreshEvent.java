/*
 * Extends DriveBaseEvent with a success flag and the voucher list response from a refresh; the two
 * are set independently, so the response stays null until setVouchersResp runs even if succeed is
 * true.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;

public class DriveVoucherRefreshEvent extends DriveBaseEvent {

    private boolean succeed;
    private DriveVoucherListResponse vouchersResp;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public DriveVoucherListResponse getVouchersResp() {
        return vouchersResp;
    }

    public void setVouchersResp(DriveVoucherListResponse vouchersResp) {
        this.vouchersResp = vouchersResp;
    }
}
