/*
 * One-shot layout listener that resizes the banner image to a 2:1 box once its width is known.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelor.platform.share.business.gift.GiftManager;

public class GiftBannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GiftManager.WelfareDialogTask giftBanner;
    private final ImageView imageView;

    public GiftBannerLayoutListener(GiftManager.WelfareDialogTask giftBanner, ImageView imageView) {
        this.giftBanner = giftBanner;
        this.imageView = imageView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the resize happens on the first layout pass only and setLayoutParams
        // does not trigger it again.
        this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = this.imageView.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.imageView.getLayoutParams();
        layoutParams.width = width;
        // Integer division: a 601-pixel width yields a height of 300.
        layoutParams.height = width / 2;
        this.imageView.setLayoutParams(layoutParams);
    }
}
