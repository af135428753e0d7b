package com.selnoren.taxi.passenger.logs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivalio.capabilities.log.LogMessage;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.LogMsg;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;

/**
 * 旧版的日志文件: 写入即 com.mivalio.capabilities.log.FLog 的日志服务; 服务器要日志时
 * (推送 9003) 把日志文件以表单上传.
 */
public class FLog {

	private static final String TAG = "FLog";

	public static void init(Context context) {
		com.mivalio.capabilities.log.FLog.open(context);
	}

	public static void write(LogMessage message) {
		com.mivalio.capabilities.log.FLog.log(message);
	}

	public static void shutdown() {
		com.mivalio.capabilities.log.FLog.release();
	}

	/** 上传 msg 指定的文件: absfn 为完整路径, 否则为日志目录下的 fn; 等 delay 秒后上传 */
	public static void sendUpload(final LogMsg msg) {
		final File file = TextUtils.isEmpty(msg.getAbsfn()) ? new File(getLogDir(), String.valueOf(msg.getFn()))
				: new File(msg.getAbsfn());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(Math.max(0, msg.getDelay()) * 1000L);
				} catch (InterruptedException e) {
					return;
				}
				upload(file, msg.getDid(), msg.getPid());
			}
		}).start();
	}

	/** 立即上传日志目录下的全部文件 */
	public static void uploadNow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = getLogDir().listFiles();
				if (files == null) {
					return;
				}
				for (File file : files) {
					upload(file, null, null);
				}
			}
		}).start();
	}

	private static File getLogDir() {
		return new File(com.mivalio.capabilities.log.FLog.getInstance().getStorePath(), "logs");
	}

	private static void upload(File file, String did, String pid) {
		if (!file.isFile()) {
			PLog.info(TAG, "no log file " + file);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("fn", file.getName());
		if (did != null) {
			bundle.putString("did", did);
		}
		if (pid != null) {
			bundle.putString("pid", pid);
		}
		byte[] bytes = Utils.readFileBytes(file);
		HttpUtils.uploadFile(URL.getFormUrl(), bundle, "file", file.getName(), "application/octet-stream", bytes, null);
	}
}
