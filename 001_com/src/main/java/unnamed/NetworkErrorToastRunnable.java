/*
 * Runnable that shows the network error string as a toast through the application context, so no
 * activity has to be alive.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.utils.ToastUtils;

public class NetworkErrorToastRunnable implements Runnable
{
	final TaxiHandler handler;
	
	public NetworkErrorToastRunnable(TaxiHandler handler) {
		
		this.handler = handler;
	}
	
	@Override
	public void run() {

		ToastUtils.showToast(App.getInstance(), R.string.network_error);
	}
}
