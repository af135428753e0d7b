/*
 * Handles clicks on a common dialog's confirm and cancel buttons: each forwards to the optional
 * callback, and every click, on any view, then dismisses the dialog.
 */
package com.mivalio.biz.utils;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;

/**
 * 确认按钮和取消按钮的监听器
 */
final class ConfirmClickListener implements View.OnClickListener {
	/**
	 * Must be set before any click, since onClick dismisses it without a null check.
	 */
	Dialog dialog;
	DialogUtil.OnconfirmOrcancelCallback callback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_common_confirm_button:
			if (callback != null) {
				callback.onConfirm();
			}
			break;
		case R.id.dialog_common_confirm_cancel:
			if (callback != null) {
				callback.onCancel();
			}
			break;
		default:

			break;
		}

		dialog.dismiss();
	}
}
