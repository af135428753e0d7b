/*
 * Inherits a fragment tag and a drive error from DriveBaseEvent. It adds a success flag and a list
 * of vouchers.
 */
package com.mivalio.bridge.eventbus.account;

import com.mivalio.bridge.eventbus.drive.DriveBaseEvent;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;

import java.util.ArrayList;

public class VoucherRefreshEvent extends DriveBaseEvent {

    private boolean success;
    private ArrayList<TaxiVoucherListResponse.Voucher> vouchers;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public ArrayList<TaxiVoucherListResponse.Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Stores the reference as given, so this event and the caller share the same list. A null list
     * is kept as null.
     */
    public void setVouchers(final ArrayList<TaxiVoucherListResponse.Voucher> vouchers) {
        this.vouchers = vouchers;
    }

}
