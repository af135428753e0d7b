/*
 * Builds the voucher distribution dialog once its image is downloaded, stores it on the manager,
 * and shows it at once only when the manager has a show pending. Download errors are ignored.
 */
package unnamed;

import android.app.Activity;

import com.normelor.platform.share.business.gift.ExchangeVoucherManager;
import com.selnoren.taxi.passenger.response.RecommendVoucherResponse;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

public class VoucherImageDownloadListener implements ImageDownloader.OnImageDownloadListener {

    final ExchangeVoucherManager manager;
    private final RecommendVoucherResponse.RecommendVoucher voucher;

    public VoucherImageDownloadListener(ExchangeVoucherManager manager, RecommendVoucherResponse.RecommendVoucher voucher) {
        this.manager = manager;
        this.voucher = voucher;
    }

    @Override
    public void onImageDownloadErr(String url) {
    }

    @Override
    public void onImageDownloadOk(String url, File file) {
        // The reference may yield null; a null or finishing activity drops the downloaded image
        // without building a dialog.
        Activity activity = (Activity)ExchangeVoucherManager.getActivityRef(this.manager).get();
        if(activity != null && !activity.isFinishing()) {
            ExchangeVoucherManager.setDialogTask(this.manager, this.manager.new VoucherDistributionDialog(activity, file, this.voucher));
            // Otherwise the task is only stored on the manager.
            if(ExchangeVoucherManager.isPendingShow(this.manager)) {
                ExchangeVoucherManager.getDialogTask(this.manager).run();
            }

        }
    }
}
