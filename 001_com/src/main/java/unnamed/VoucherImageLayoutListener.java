/*
 * One-shot layout listener that sets the voucher image's height to three fifths of its measured
 * width.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelor.platform.share.business.gift.ExchangeVoucherManager;

public class VoucherImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ExchangeVoucherManager.VoucherDistributionDialog voucherDialog;
    private final ImageView imageView;

    public VoucherImageLayoutListener(ExchangeVoucherManager.VoucherDistributionDialog voucherDialog, ImageView imageView) {
        this.voucherDialog = voucherDialog;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, so the new layout params do not trigger this resize again.
        this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = this.imageView.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.imageView.getLayoutParams();
        layoutParams.width = width;
        // Multiplying before dividing keeps precision: width 7 gives 21 / 5 = 4, where 7 / 5 * 3
        // would give 3.
        layoutParams.height = width * 3 / 5;
        this.imageView.setLayoutParams(layoutParams);
    }
}
