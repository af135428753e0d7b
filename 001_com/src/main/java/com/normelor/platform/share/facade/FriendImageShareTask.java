/*
 * Shares a screenshot of the proxy's current screen as an image-text message through the client's
 * friend facade, reporting the outcome to the given callback. The proxy's context and mode are
 * read through static accessors on KDShareProxy.
 */
package com.normelor.platform.share.facade;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.R;

class FriendImageShareTask implements Runnable {

    final KDShareProxy proxy;

    private final KDShareClient client;

    private final KDShareCallback callback;

    FriendImageShareTask(final KDShareProxy proxy, final KDShareClient client, final KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.callback = callback;
    }

    /**
     * The context is cast to Activity, so it must be one; otherwise run throws ClassCastException
     * before anything is shared.
     */
    @Override
    public void run() {
        // 屏幕快照
        Bitmap bitmap = ShareBitmapUtil.captureScreen((Activity) KDShareProxy.getContext(proxy));
        // A null capture falls back to the bundled default share drawable, so the share still
        // carries an image.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(KDShareProxy.getContext(proxy).getResources(), R.drawable.share_before_pay_default);
        }

        // 分享
        client.getFriendFacade().shareImageText(KDShareProxy.getContext(proxy), bitmap, false, KDShareProxy.getMode(proxy), callback);
    }

}
