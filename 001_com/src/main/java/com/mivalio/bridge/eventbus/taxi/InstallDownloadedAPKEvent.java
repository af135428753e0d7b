/*
 * Carries an APK file path and whether a dialog tip should go with installation. The only
 * constructor requires both values.
 */
package com.mivalio.bridge.eventbus.taxi;

public class InstallDownloadedAPKEvent {
	private String filePath;
	private boolean needDialogTip;
	
	public InstallDownloadedAPKEvent(String filePath, boolean needDialogTip) {
		super();
		this.filePath = filePath;
		this.needDialogTip = needDialogTip;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public boolean isNeedDialogTip() {
		return needDialogTip;
	}
	/**
	 * Pairs with isNeedDialogTip, and both act on the needDialogTip field.
	 */
	public void setIsNeedDialogTip(boolean needDialogTip) {
		this.needDialogTip = needDialogTip;
	}
	
	
	
}
