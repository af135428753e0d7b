/*
 * Confirm and cancel listener for the voucher distribution dialog. Confirming sends command 60053
 * with the manager's mobile, the voucher's product id and the manager's HTTP handler, then records
 * event "TMi". Cancelling only records "TMh".
 */
package com.normelor.platform.share.business.gift;

import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.Utils;

class VoucherExchangeDialogCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {

    final ExchangeVoucherManager.VoucherDistributeDialog voucher;

    VoucherExchangeDialogCallback(ExchangeVoucherManager.VoucherDistributeDialog voucherDistributeDialog) {
        this.voucher = voucherDistributeDialog;
    }

    @Override
    public void onConfirm() {
        // When Utils.isFastDoubleClick() returns true, neither the request nor the event is sent.
        if (!Utils.isFastDoubleClick()) {
            HttpRequest.getInstance().requestProductByCmd(60053, this.voucher.manager.mobile, this.voucher.voucher.getProid(), this.voucher.manager.httpHandler);
            GardeviaUploader.onEvent("TMi");
        }
    }

    @Override
    public void onCancel() {
        GardeviaUploader.onEvent("TMh");
    }
}
