/*
 * Layout listener that runs after the voucher image view is measured, keeps its width and sets its
 * height to three fifths of that width, a 5:3 shape.
 */
package com.normelor.platform.share.business.gift;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class VoucherImageSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ImageView imageView;

    final ExchangeVoucherManager.VoucherDistributeDialog voucher;

    VoucherImageSizer(ExchangeVoucherManager.VoucherDistributeDialog voucherDistributeDialog,
                      ImageView imageView) {
        this.voucher = voucherDistributeDialog;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before the params change, because setLayoutParams requests a new layout that
        // would otherwise fire this listener again.
        this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = this.imageView.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = width;
        // Multiplies before dividing so truncation happens once: width 501 gives 1503 / 5 = 300.
        layoutParams.height = (width * 3) / 5;
        this.imageView.setLayoutParams(layoutParams);
    }
}
