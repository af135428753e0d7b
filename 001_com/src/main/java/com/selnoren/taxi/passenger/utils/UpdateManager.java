package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.service.imps.UpdateService;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;

import unnamed.ForceUpdateCallback;
import unnamed.UpdateConfirmCallback;

/**
 * 新版本提示: 强制更新时拒绝即退出, 可选更新时拒绝记下提示时间; 确定后由 UpdateService 下载安装包.
 */
public class UpdateManager {

	private final Context context;
	private final KDAlertDialogTransListener dialogListener;

	public UpdateManager(Context context, KDAlertDialogTransListener dialogListener) {
		this.context = context;
		this.dialogListener = dialogListener;
	}

	public static Context getContextOf(UpdateManager manager) {
		return manager.context;
	}

	public Dialog update(CheckVersionResponse response) {
		CheckVersionResponse.VersionResult result = response.getResult();
		boolean forced = result.getForced() != null && result.getForced() == 1;
		String version = String.format(context.getString(forced ? R.string.dialog_msg_update_version_forcible
				: R.string.dialog_msg_update_version_optional), result.getVer());
		String message = version + "\n" + result.getDesc();
		if (forced) {
			return dialogListener.getAlertDialogUtils().showCommonDialog(context,
					context.getString(R.string.dialog_title_new_version), message,
					context.getString(R.string.dialog_ensure), context.getString(R.string.dialog_exit_button_label),
					new ForceUpdateCallback(this, response));
		}
		return dialogListener.getAlertDialogUtils().showCommonDialog(context,
				context.getString(R.string.dialog_title_new_version), message,
				context.getString(R.string.dialog_ensure), context.getString(R.string.dialog_cancel),
				new UpdateConfirmCallback(this, response));
	}

	/** 由 UpdateService 下载并安装 */
	public void startUpdate(String url) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	public interface IUpdateManagerProgress {
		void onProgress(long total, long current);

		void onFailure();
	}
}
