/*
 * Posts the configured Weibo text together with a screenshot of the proxy's screen through the
 * client's multi-message Weibo facade. The proxy's shareType and the callback are passed along to
 * report the result. The proxy's context and shareType are read directly as fields.
 */
package com.normelor.platform.share.facade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;

class SinaShareTask implements Runnable {

    final KDShareProxy proxy;

    private final KDShareClient client;

    /**
     * Only getContent() is used here, as the text that accompanies the image.
     */
    private final KDShareConfiguration.SinaShareConfig config;

    private final KDShareCallback callback;

    SinaShareTask(final KDShareProxy proxy, final KDShareClient client,
                  final KDShareConfiguration.SinaShareConfig config, final KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.config = config;
        this.callback = callback;
    }

    /**
     * The proxy's context is cast to Activity, so any other context type throws ClassCastException
     * here.
     */
    @Override
    public void run() {
        // 屏幕快照
        Bitmap bitmap = ShareBitmapUtil.takeScreenshot((Activity) proxy.context);
        // When the screenshot returns null, the bundled default share drawable is used instead.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(proxy.context.getResources(), R.drawable.share_before_pay_default);
        }

        // 分享
        client.getSinaWeiboMultiFacade().shareTextImage(proxy.context, config.getContent(), bitmap, false, proxy.shareType, callback);
    }

}
