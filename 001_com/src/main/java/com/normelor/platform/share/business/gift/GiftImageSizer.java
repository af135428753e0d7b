/*
 * Layout listener that runs once the image view has been measured and sets the view's height to
 * half its width, giving the gift image a 2:1 shape.
 */
package com.normelor.platform.share.business.gift;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class GiftImageSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ImageView imageView;

    final GiftManager.ShareDisplayDialog giftContext;

    GiftImageSizer(GiftManager.ShareDisplayDialog shareDisplayDialog,
                      ImageView imageView) {
        this.giftContext = shareDisplayDialog;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, because setLayoutParams below triggers another layout pass that would
        // otherwise call this listener again.
        this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = this.imageView.getWidth();
        // The cast requires the view's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.width = width;
        // Integer division: width 701 gives height 350.
        layoutParams.height = width / 2;
        this.imageView.setLayoutParams(layoutParams);
    }
}
