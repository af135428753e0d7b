/*
 * Timer task that stops the manager's location work once fifteen minutes have passed since its
 * first order time, logging the time left on each run.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.TimerTask;

public class RideTimeoutCheckTask extends TimerTask {
	/**
	 * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	private static final long RIDING_LOCATION_STOP_TIME_MILLS = 15 * 60 * 1000;
	
	final TCPLocationTransactionManager transactionManager;
	
	public RideTimeoutCheckTask(TCPLocationTransactionManager transactionManager) {
		super();
		this.transactionManager = transactionManager;
	}

	@Override
	public void run() {
		long now = TimeUtils.currentServerTime();
		long firstOrderTime = TCPLocationTransactionManager.getFirstOrderTime(transactionManager);
		// Despite its name this value is in milliseconds and is divided by 1000 only for the log.
		// Example: 600000 ms after the first order time it is 300000, logged as 300.
		long remainningSeconds = firstOrderTime + RIDING_LOCATION_STOP_TIME_MILLS - now;
		
		PLog.info("TCPLocationTransactionManager", "一分钟轮询  剩余秒数  ->  " + remainningSeconds / 1000);
		if (remainningSeconds <= 0) {
			PLog.info("TCPLocationTransactionManager", "已经过了用车时间后15分钟，关闭定位和Timer");
			transactionManager.stop();
		}
	}
}
