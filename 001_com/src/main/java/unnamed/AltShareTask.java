/*
 * Runnable that shares an image to the client's timeline facade: it screenshots the proxy's
 * activity, falls back to a bundled drawable when the capture yields null, and passes the bitmap
 * with the proxy's mode and the stored callback.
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

public class AltShareTask implements Runnable {

    final KDShareProxy proxy;
    private final KDShareClient client;
    private final KDShareCallback callback;

    public AltShareTask(KDShareProxy proxy, KDShareClient client, KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The proxy's context must be an Activity; any other Context makes this cast throw a
        // ClassCastException before anything is shared.
        Bitmap defaultBitmap = ShareBitmapUtil.captureScreen((Activity)KDShareProxy.getContext(this.proxy));
        if(defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(KDShareProxy.getContext(this.proxy).getResources(), R.drawable.share_before_pay_default);
        }

        this.client.getTimelineFacade().shareImageText(KDShareProxy.getContext(this.proxy), defaultBitmap, false, KDShareProxy.getMode(this.proxy), this.callback);
    }
}
