/*
 * Timer task that turns the manager's location work off after five minutes in the background and
 * back on when the app returns to the foreground. Each run checks the foreground state. The
 * manager's last time mark holds when the background stretch began, with 0 meaning no stretch is
 * being timed. All of this state is read and written through the manager's static accessors.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.manager.location.TCPLocationTransactionManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.TimerTask;

public class ForegroundCheckTask extends TimerTask {
	/**
	 * Background time in milliseconds after which location is shut down: 5 * 60 * 1000 = 300000.
	 */
	private static final long LOCATION_STOP_TIME_MILLS = 5 * 60 * 1000;
	
	final TCPLocationTransactionManager transactionManager;
	
	public ForegroundCheckTask(TCPLocationTransactionManager transactionManager) {
		super();
		this.transactionManager = transactionManager;
	}

	@Override
	public void run() {
		boolean isForeground = Utils.isAppInForeground();
		PLog.info(
				"TCPLocationTransactionManager", 
				"过15秒检测程序是否在前台? -> " + isForeground);
		
		if (isForeground) {
			// 进入到前台, 重置后台标记时间标
			TCPLocationTransactionManager.setLastTimeMark(transactionManager, 0L);
			
			// 定位定时器已停止时重新开启
			if (TCPLocationTransactionManager.getLocationTimer(transactionManager) == null) {
				PLog.info("TCPLocationTransactionManager", "原先在后台已经超过5分钟，需要重新开启定位和Timer ");
				// Restart happens only when the location timer is null; a live timer is left
				// alone.
				transactionManager.start();
			}
		} else {
			// 设置后台标记时间标(第一次)
			if (TCPLocationTransactionManager.getLastTimeMark(transactionManager) == 0L) {
				// Only the first background run sets the mark, so later runs measure from the
				// start of the stretch instead of restarting it.
				TCPLocationTransactionManager.setLastTimeMark(transactionManager, TimeUtils.currentServerTime());
			}
			
			// 计算在后台的时长
			long now = TimeUtils.currentServerTime();
			PLog.info("TCPLocationTransactionManager", 
					"程序在后台的时长是(秒) -> " + (now - TCPLocationTransactionManager.getLastTimeMark(transactionManager)) / 1000);
			// Example: mark set at t, a run at t + 330000 ms sees 330000, which is at least
			// 300000, so the client is disposed and the timer stopped.
			if (now - TCPLocationTransactionManager.getLastTimeMark(transactionManager) >= LOCATION_STOP_TIME_MILLS) {
				PLog.info("TCPLocationTransactionManager", "程序在后台的时长超过5分钟，关闭定位和Timer");
				// 释放定位资源
				TCPLocationTransactionManager.disposeClient(transactionManager);
				// 停止定位定时器
				TCPLocationTransactionManager.stopLocationTimer(transactionManager);
			}
		}
	}
}
