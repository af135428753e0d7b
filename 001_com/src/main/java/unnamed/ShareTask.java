/*
 * Runnable that shares an image to the client's friend facade: it captures the proxy's activity
 * screen, substitutes a bundled drawable when the capture returns null, and passes the image, the
 * proxy's mode and the stored callback.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.facade.KDShareClient;
import com.normelor.platform.share.facade.KDShareProxy;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.R;

public class ShareTask implements Runnable {

    final KDShareProxy proxy;
    private final KDShareClient client;
    private final KDShareCallback callback;

    public ShareTask(KDShareProxy proxy, KDShareClient client, KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Requires the proxy's context to be an Activity; otherwise this cast throws before
        // anything is shared.
        Bitmap defaultBitmap = ShareBitmapUtil.captureScreen((Activity)KDShareProxy.getContext(this.proxy));
        if(defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(KDShareProxy.getContext(this.proxy).getResources(), R.drawable.share_before_pay_default);
        }

        this.client.getFriendFacade().shareImageText(KDShareProxy.getContext(this.proxy), defaultBitmap, false, KDShareProxy.getMode(this.proxy), this.callback);
    }
}
