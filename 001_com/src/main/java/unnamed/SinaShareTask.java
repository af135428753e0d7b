/*
 * Runnable that shares custom content through the facade from getSinaMultiFacade: it takes the
 * text from the given config and pairs it with a screenshot of the proxy's activity or, if the
 * capture returns null, a bundled drawable, then passes the proxy's mode and the stored callback.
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
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;

public class SinaShareTask implements Runnable {

    final KDShareProxy proxy;
    private final KDShareClient client;
    private final KDShareConfiguration.SinaShareConfig config;
    private final KDShareCallback callback;

    public SinaShareTask(KDShareProxy proxy, KDShareClient client, KDShareConfiguration.SinaShareConfig config, KDShareCallback callback) {
        this.proxy = proxy;
        this.client = client;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The proxy's context must be an Activity for this cast to succeed.
        Bitmap defaultBitmap = ShareBitmapUtil.captureScreen((Activity)KDShareProxy.getContext(this.proxy));
        if(defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(KDShareProxy.getContext(this.proxy).getResources(), R.drawable.share_before_pay_default);
        }

        // The config must be non-null; its content is read only when the task runs, not when it is
        // built.
        this.client.getSinaMultiFacade().shareCustom(KDShareProxy.getContext(this.proxy), this.config.getContent(), defaultBitmap, false, KDShareProxy.getMode(this.proxy), this.callback);
    }
}
