/*
 * Holds two values for deciding on a dialog: whether a serving page was entered and the timestamp
 * of the last dialog shown; both start as false and 0 until set.
 */
package com.mivalio.bridge.domain;

public class NeedAlertDialogWhenFirstPublishSpOrderBean {
	private boolean enteredServingPage;
	private long lastAlertDialogTimeStamp;

	public boolean isEnteredServingPage() {
		return enteredServingPage;
	}

	public void setEnteredServingPage(boolean enteredServingPage) {
		this.enteredServingPage = enteredServingPage;
	}

	public long getLastAlertDialogTimeStamp() {
		return lastAlertDialogTimeStamp;
	}

	public void setLastAlertDialogTimeStamp(long lastAlertDialogTimeStamp) {
		this.lastAlertDialogTimeStamp = lastAlertDialogTimeStamp;
	}
}
