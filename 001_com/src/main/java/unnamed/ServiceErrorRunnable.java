package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

/**
 * Utils.handleJsonCode posts this for code -200 (the request did not reach the service): the
 * network error toast, as TaxiHandler shows for the same code.
 */
public class ServiceErrorRunnable implements Runnable {

    @Override
    public void run() {
        ToastUtils.showToast(App.getInstance(), R.string.network_error);
    }
}
