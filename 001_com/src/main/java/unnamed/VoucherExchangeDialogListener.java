/*
 * Handles both buttons of the voucher distribution dialog. Confirm sends exchange request 60053
 * for the dialog's voucher with the manager's user id and HTTP handler, then logs analytics;
 * cancel only logs analytics.
 */
package unnamed;

import com.normelor.platform.share.business.gift.ExchangeVoucherManager;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class VoucherExchangeDialogListener implements AlertDialogUtils.OnconfirmOrcancelCallback {

    final ExchangeVoucherManager.VoucherDistributionDialog voucherDialog;

    public VoucherExchangeDialogListener(ExchangeVoucherManager.VoucherDistributionDialog voucherDialog) {
        this.voucherDialog = voucherDialog;
    }

    @Override
    public void onConfirm() {
        // A press that Utils.isRapidRepeat flags does nothing at all: no request and no tracking.
        if(!Utils.isRapidRepeat()) {
            // When the manager's handler is a VoucherRequestHandler, code 60053 routes the
            // response text to accessShowErrorMessage.
            HttpRequest.getInstance().requestProductByCmd(60053, ExchangeVoucherManager.getUserId(ExchangeVoucherManager.VoucherDistributionDialog.getManager(this.voucherDialog)), this.voucherDialog.voucher.getProid(), ExchangeVoucherManager.getHttpHandler(ExchangeVoucherManager.VoucherDistributionDialog.getManager(this.voucherDialog)));
            KDUTManager.trackEvent("TIe");
            GardeviaUploader.sendEvent("TMi");
        }

    }

    @Override
    public void onCancel() {
        KDUTManager.trackEvent("TId");
        GardeviaUploader.sendEvent("TMh");
    }
}
