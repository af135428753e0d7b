/*
 * Runnable that shows the server error string as a toast through the application context; the
 * handler passed in is only stored.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class ServerErrorToastRunnable implements Runnable {
    final TaxiHandler handler;
    
    public ServerErrorToastRunnable(TaxiHandler handler) {

        this.handler = handler;
    }

    @Override
    public void run() {

        ToastUtils.showToast(App.getInstance(), R.string.server_error);
    }
}
