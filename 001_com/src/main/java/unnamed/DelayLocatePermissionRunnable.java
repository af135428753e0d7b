/*
 * When run, fires the manager's delayed location-permission callback; if no callback is set at
 * that moment, the run does nothing.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.location.DelayValidLocatePermissionUtil;

public class DelayLocatePermissionRunnable implements Runnable {
	final DelayValidLocatePermissionUtil util;
	
	public DelayLocatePermissionRunnable(DelayValidLocatePermissionUtil util) {
		this.util = util;
	}

	@Override
	public void run() {
		// 通知定位权限延迟校验的回调
		if (DelayValidLocatePermissionUtil.getCallback(util) != null) {
			DelayValidLocatePermissionUtil.getCallback(util).onDelayValidLocatePermissionCallback();
		}
	}
}
