/*
 * Required callbacks fired when a CustomAlertDialog is built and whenever it is dismissed.
 */
package com.mivalio.ui.common.widgets.alertdialog;

public interface CustomAlertDialogDisplayTransListener {
	public void onShow(CustomAlertDialog dialog);
	
	public void onDismiss(CustomAlertDialog dialog);
}
