package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class NetworkErrorToastRunnable2 implements Runnable {

    @Override
    public void run() {
        App app = App.getInstance();
        // Uses the application instance, so no Activity is needed to show the toast.
        ToastUtils.showToast(app, R.string.network_error);
    }
}
