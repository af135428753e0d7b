/*
 * Runnable that shows the network error string as a toast, using the application context rather
 * than any activity.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class NetworkErrorNoticeRunnable implements Runnable
{
	final TaxiHandler handler;
	
	public NetworkErrorNoticeRunnable(TaxiHandler handler) {
		
		this.handler = handler;
	}
	
	@Override
	public void run() {

		ToastUtils.showToast(App.getInstance(), R.string.network_error);
	}
}
