/*
 * Downloads an image URL into the file cache on a background task, skipping URLs whose cached file
 * already exists. startDownload runs a DownloadTask whose doInBackground calls downloadBitmap. The
 * single shared instance holds the FileCache and the target directory. Only a body returned with
 * HTTP 200 is written to disk.
 */
package com.normelor.platform.image;

import android.content.Context;
import android.os.AsyncTask;

import com.normelor.platform.PLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载图片的线程
 */
public class DownloadImageThread {
	private static final String TAG = DownloadImageThread.class.getName();

	// 缓存目录
	private String cacheDir;

	// 下载到缓存的对象
	private FileCache fileCache;

	// 单例
	private static DownloadImageThread instance;

	private DownloadImageThread(Context context, String cacheDir) {
		this.fileCache = new FileCache(context, cacheDir);
		this.cacheDir = cacheDir;
	}

	/*
	 * 获取对象
	 */
	public static synchronized DownloadImageThread getInstance(Context context, String cacheDir) {
		// Only the first call creates the instance. Later calls return it and ignore their context
		// and cacheDir arguments.
		if (instance == null) {
			instance = new DownloadImageThread(context, cacheDir);
		}
		return instance;
	}

	/**
	 * onPreExecute and onPostExecute only call super. All work runs off the main thread in
	 * doInBackground.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {
		private String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			downloadBitmap(url);
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload(String url) {
		new DownloadTask().execute(url);
	}

	/**
	 * 下载图片
	 */
	private void downloadBitmap(String url) {
		PLog.debug(TAG, "into downloadBitmap :" + url);
		InputStream in = null;
		HttpResponse response;
		HttpEntity entity;
		File f = fileCache.getFile(url);
		try {
			// An exception while checking falls through to the download rather than ending it.
			if (f.exists()) {
				PLog.debug(TAG, "要下载的图片已经存在");
				return;
			}
		} catch (Exception e) {
			PLog.error(TAG, "getFromFileCache exception", e);
		}

		HttpClient client = SingleHttpClient.getHttpClient();
		HttpGet getRequest = new HttpGet(url);

		try {
			response = client.execute(getRequest);

			final int statusCode = response.getStatusLine().getStatusCode();

			entity = response.getEntity();

			if (entity != null) {
				try {
					in = entity.getContent();
					// Other status codes write nothing, but the finally block still closes the
					// stream and consumes the entity.
					if (HttpStatus.SC_OK == statusCode) {
						fileCache.writeStreamToFile(url, in, cacheDir);
						PLog.debug(TAG, "image is already download");
					}
				} catch (Exception e) {
					PLog.error(TAG, "Download Image failed");
				} finally {
					if (in != null) {
						in.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// A failure outside the body handling aborts the GET request and is logged. Nothing is
			// rethrown to the task.
			getRequest.abort();
			PLog.error(TAG, "I/O error while retrieving bitmap from " + url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			PLog.error(TAG, "Incorrect URL: " + url);
		} catch (Exception e) {
			getRequest.abort();
			PLog.error(TAG, "Error while retrieving bitmap from " + url, e);
		}
		PLog.debug(TAG, "out downloadBitmap");
	}
}
