package com.selnoren.taxi.passenger;

/**
 * 运行中的几个全局状态: 是否允许定位, 是否在跟踪司机位置, 是否有进度框显示, 是否离线.
 */
public class GlobalVar {

	private boolean locationAllowed;
	private boolean driverTracking;
	private boolean progressDialogShowing;
	private boolean offline;

	public boolean isLocationAllowed() {
		return locationAllowed;
	}

	public void setLocationAllowed(boolean locationAllowed) {
		this.locationAllowed = locationAllowed;
	}

	public boolean isDriverTracking() {
		return driverTracking;
	}

	public void setDriverTracking(boolean driverTracking) {
		this.driverTracking = driverTracking;
	}

	public boolean isProgressDialogShowing() {
		return progressDialogShowing;
	}

	public void setProgressDialogShowing(boolean progressDialogShowing) {
		this.progressDialogShowing = progressDialogShowing;
	}

	public boolean isOffline() {
		return offline;
	}
}
