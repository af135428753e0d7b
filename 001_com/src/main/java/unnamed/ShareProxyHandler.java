/*
 * Response handler bound to a share proxy and context whose handleResponse is empty, so every
 * response delivered to it is ignored.
 */
package unnamed;

import android.content.Context;

import com.normelor.platform.share.facade.KDShareProxy;
import com.selnoren.taxi.passenger.platform.TaxiHandler;

public class ShareProxyHandler extends TaxiHandler {

    final KDShareProxy proxy;

    public ShareProxyHandler(KDShareProxy proxy, Context context) {
        super(context);
        this.proxy = proxy;
    }

    @Override
    public void handleResponse(int requestCode, int errorCode, String errorString, Object object) {

    }
}
