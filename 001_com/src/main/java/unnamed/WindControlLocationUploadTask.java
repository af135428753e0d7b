/*
 * Timer task that uploads the manager's last known position through the app's core service manager
 * and logs the coordinates it sends.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;

import java.util.TimerTask;

public class WindControlLocationUploadTask extends TimerTask {
	final TCPLocationTransactionManager transactionManager;
	
	public WindControlLocationUploadTask(TCPLocationTransactionManager transactionManager) {
		super();
		this.transactionManager = transactionManager;
	}

	@Override
	public void run() {
		// Skips the run when no position has been recorded yet; each run sends only the latest
		// position.
		if (TCPLocationTransactionManager.getLastLatLng(transactionManager) != null) {
			PLog.info("TCPLocationTransactionManager", "上传风控位置(3.5)->   " + "经纬度 = " + TCPLocationTransactionManager.getLastLatLng(transactionManager));
			App.getInstance().getCoreServiceManager().uploadLocation(TCPLocationTransactionManager.getLastLatLng(transactionManager));
		}
	}
}
