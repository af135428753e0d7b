/*
 * Declares the callback pair that ConfirmClickListener invokes for the confirm and cancel buttons.
 */
package com.mivalio.biz.utils;

public class DialogUtil {
	
	public interface OnconfirmOrcancelCallback {
		void onConfirm();

		void onCancel();
	}
}
