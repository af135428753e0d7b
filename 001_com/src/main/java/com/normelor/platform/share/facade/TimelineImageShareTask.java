/*
 * Shares a screenshot of the proxy's screen as an image-text post to the WeChat timeline facade.
 * The proxy's shareType and the callback are passed along to report the result. The proxy's
 * context and shareType are read directly as fields.
 */
package com.normelor.platform.share.facade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.R;

class TimelineImageShareTask implements Runnable {

    final KDShareProxy proxy;

    private final KDShareClient client;

    private final KDShareCallback callback;

    TimelineImageShareTask(final KDShareProxy proxy, final KDShareClient client, final KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.callback = callback;
    }

    /**
     * The cast needs the proxy's context to be an Activity, or run fails before sharing.
     */
    @Override
    public void run() {
        // 屏幕快照
        Bitmap bitmap = ShareBitmapUtil.takeScreenshot((Activity) proxy.context);
        // A null screenshot is replaced by the bundled default share drawable.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(proxy.context.getResources(), R.drawable.share_before_pay_default);
        }

        // 分享
        client.getWechatTimelineFacade().shareImageText(proxy.context, bitmap, false, proxy.shareType, callback);
    }

}
