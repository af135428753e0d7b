/*
 * Carries HTTP results from a network callback onto this Handler's looper and turns them into one
 * typed callback. handleResponseDefault records the request timestamp and queues a message holding
 * the status code and response bean. handleMessage then hides any progress dialog, sorts the
 * status into success or failure, may rewrite the bean's code, queues toast or notice runnables
 * and finally calls the subclass's four-argument handleResponse. Once disable() has been called,
 * queued and later messages are dropped.
 */
package com.selnoren.taxi.passenger.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.normelor.platform.PLog;
import com.normelor.platform.http.PlatformHandler;
import com.selnoren.taxi.passenger.AppBroadcastReceiver;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.common.ProgressDialogUtil;

import org.apache.http.HttpStatus;

import unnamed.ServerErrorToastRunnable;
import unnamed.ShowProgressRunnable;
import unnamed.NetworkErrorToastRunnable;
import unnamed.NetworkErrorNoticeRunnable;

/**
 * 设置ResponseBeam的Handler
 */
public abstract class TaxiHandler extends Handler implements PlatformHandler {
	private Context context;
	private ProgressDialogUtil mProgressDialogUtil;
	private boolean disable;

	/**
	 * Holds the timestamp from the latest handleResponseDefault call. handleMessage compares it
	 * with the response's ts.
	 */
	private long localTS;

	/**
	 * A progress dialog exists only when the context is an Activity. The looper constructor never
	 * creates one, so showProgressDialog and hideProgressDialog do nothing there.
	 */
	public TaxiHandler(Context context) {
		super();
		this.context = context;

		if (context instanceof Activity) {
			mProgressDialogUtil = new ProgressDialogUtil((Activity) context);
		}
	}

	public TaxiHandler(Context context, Looper looper) {
		super(looper);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void handleResponseDefault(int statusCode, Object responseBean, long localTS) {
		// Stored before the message is sent, so handleMessage finds it when it runs.
		this.localTS = localTS;

		Message msg = obtainMessage();
		msg.arg1 = statusCode;
		msg.obj = responseBean;
		msg.sendToTarget();
	}

	@Override
	public void handleResponse(String reponseContent, Object responseBean) {

	}

	/**
	 * 展现进度条对话框
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (mProgressDialogUtil != null) {
			mProgressDialogUtil.show( message, cancelable);
		}
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void hideProgressDialog() {
		if (mProgressDialogUtil != null) {
			mProgressDialogUtil.dismiss();
		}
	}

	/**
	 * 禁用当前Handler,不处理任何消息
	 */
	public void disable() {
		// One-way: nothing resets the flag, so the handler ignores every message from here on.
		disable = true;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (disable) {
			return;
		}
		// The dialog is dismissed on success and failure alike, before any callback runs.
		hideProgressDialog();
		int statusCode = msg.arg1;
		// Only 200, 202 and 204 count as success. Any other status goes to the network-failure
		// branch.
		if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_ACCEPTED
				|| statusCode == HttpStatus.SC_NO_CONTENT) {
			// If obj is not a ResponseBean, success statuses produce no callback at all.
			if (msg.obj instanceof ResponseBean) {

				ResponseBean responseBean = (ResponseBean) msg.obj;

				/**
				 * 对于属于商业请求的命令字，但是返回的时间戳和请求的时戳不一样，那么就认为出现了运营商的劫持捣乱行为
				 */
				if (responseBean != null && responseBean.getCode() == 0) {
					int cmd = responseBean.getCmd();
					if (Utils.isKnownErrorCode(cmd)) {
						if (responseBean.getTs() != localTS) {
							PLog.error("com_selnoren_taxi", "运营商劫持");
							// Rewriting the code to -300 means the subclass sees a failed result
							// instead of 0.
							responseBean.setCode(-300);
						}
					}

				}
				PLog.debug("com_selnoren_taxi",
						"---Response-CMD--" + responseBean.getCmd() + "-" + responseBean.getCode() + "-"
								+ responseBean.getMsg());
				// The runnables are queued with post, so they run on this looper after
				// handleResponse has returned.
				if (responseBean.getCode() == 9001) {
					post(new ServerErrorToastRunnable(this));
				} else if (responseBean.getCode() == -3
						|| responseBean.getCode() == -6) {
					post(new ShowProgressRunnable(this));
				} else if (responseBean.getCode() == -200) {
					post(new NetworkErrorToastRunnable(this));
				}
				handleResponse(responseBean.getCmd(), responseBean.getCode(), responseBean.getMsg(), responseBean);
			}
		} else {
			if (GlobalSwitch.DEBUG) {
				Intent i = new Intent();
				i.setAction(AppBroadcastReceiver.ACTION_TOAST_DEBUG);
				i.putExtra("key_toast_value", "网络请求出现异常，IOException=" );
				BroadcastUtil.sendAppBroadcast( i);
			}
			post(new NetworkErrorNoticeRunnable(this));
			// The failure callback always passes cmd -1, status -200, an empty message and a null
			// bean, so subclasses must accept null.
			handleResponse(-1, -200, "", null);
		}
	}

	/**
	 * @param cmd
	 * @param status
	 * @param msg
	 *            附带的提示信息
	 * @param responseBean
	 */
	public abstract void handleResponse(int cmd, int status, String msg, Object responseBean);

}
