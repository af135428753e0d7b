package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

/**
 * Utils.handleJsonCode posts this for code -200 (the request did not reach the service).
 */
public class ServiceErrorRunnable implements Runnable {

    @Override
    public void run() {
        App app = App.getInstance();
        // Uses the application instance, so no Activity is needed to show the toast.
        ToastUtils.showToast(app, R.string.network_error);
    }
}
