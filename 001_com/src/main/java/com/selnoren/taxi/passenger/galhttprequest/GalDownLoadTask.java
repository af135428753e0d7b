package com.selnoren.taxi.passenger.galhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个地址下载到 params 给的路径. 先写到 .tmp 文件, 完整后改名; 回调在主线程.
 */
public class GalDownLoadTask implements Runnable {

	public static final int ERROR_HTTP = 1;
	public static final int ERROR_IO = 2;

	public static final int STATUS_LOADING = 1;

	private final Context context;
	private final GalDownloadParams params;
	private final GalDownLoadTaskListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	public interface GalDownLoadTaskListener {
		/** 文件已存在时调用; 返回 true 仍重新下载 */
		boolean onLoadFileExisting(Context context, GalDownloadParams params);

		void onLoadProgress(Context context, GalDownloadParams params, int loadStatus, long currentSize, int totalSize);

		void onLoadFinish(Context context, GalDownloadParams params);

		void onLoadFailed(Context context, GalDownloadParams params, int errorCode);

		void onLoadCancel(Context context, GalDownloadParams params);
	}

	public GalDownLoadTask(Context context, GalDownloadParams params, GalDownLoadTaskListener listener) {
		this.context = context;
		this.params = params;
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File file = new File(params.getPath());
		if (file.exists() && !listener.onLoadFileExisting(context, params)) {
			return;
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				postFailed(ERROR_HTTP);
				return;
			}
			final int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						break;
					}
					out.write(buffer, 0, n);
					current += n;
					final long size = current;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoadProgress(context, params, STATUS_LOADING, size, total);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				tmp.delete();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadCancel(context, params);
					}
				});
				return;
			}
			if (file.exists()) {
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				postFailed(ERROR_IO);
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadFinish(context, params);
				}
			});
		} catch (Exception e) {
			tmp.delete();
			LogUtil.error(params.getUrl(), e);
			postFailed(ERROR_IO);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postFailed(final int errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLoadFailed(context, params, errorCode);
			}
		});
	}
}
