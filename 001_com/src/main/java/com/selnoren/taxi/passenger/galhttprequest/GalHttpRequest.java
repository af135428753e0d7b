package com.selnoren.taxi.passenger.galhttprequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET 请求, 结果为字符串、位图或数据流, 可缓存到文件(带 If-Modified-Since / If-None-Match,
 * 304 时取缓存); 以及文件下载. 异步请求在线程池里执行, 结果经 mHandler 回到主线程.
 */
public class GalHttpRequest {

	static Handler mHandler = new Handler(Looper.getMainLooper());

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final CloseableHttpClient CLIENT = HttpClients.createDefault();
	/** 各地址的缓存记录 */
	private static final Map<String, CacheEntry> CACHE = new HashMap<String, CacheEntry>();

	private final String url;
	boolean useCache;
	CacheEntry cacheEntry;

	StringCallback stringCallback;
	BitmapCallback bitmapCallback;
	StreamCallback streamCallback;

	public interface StringCallback {
		void onResult(String result);
	}

	public interface BitmapCallback {
		void onResult(Bitmap bitmap);
	}

	public interface StreamCallback {
		/** fromCache 为 true 时数据来自缓存文件 */
		void onSuccess(InputStream is, boolean fromCache);

		/** response 为 null 表示没有连上; is 为缓存文件(若有) */
		void onFail(HttpResponse response, InputStream is);
	}

	/** 一个地址的缓存文件与服务器给的 Last-Modified / ETag */
	static class CacheEntry {
		private final String filePath;
		String lastModified;
		String etag;

		CacheEntry(String filePath) {
			this.filePath = filePath;
		}

		public String getFilePath() {
			return filePath;
		}
	}

	public GalHttpRequest(Context context, String url, boolean useCache) {
		this.url = url;
		this.useCache = useCache;
		if (useCache) {
			synchronized (CACHE) {
				cacheEntry = CACHE.get(url);
				if (cacheEntry == null) {
					File dir = new File(context.getCacheDir(), "galhttprequest");
					dir.mkdirs();
					cacheEntry = new CacheEntry(new File(dir, md5(url)).getPath());
					CACHE.put(url, cacheEntry);
				}
			}
		}
	}

	public static void download(Context context, GalDownloadParams params, GalDownLoadTask.GalDownLoadTaskListener listener) {
		EXECUTOR.execute(new GalDownLoadTask(context, params, listener));
	}

	public void startAsyncRequestString(StringCallback callback) {
		stringCallback = callback;
		EXECUTOR.execute(new StringResultDispatcher(this));
	}

	public void startAsyncRequestBitmap(BitmapCallback callback) {
		bitmapCallback = callback;
		EXECUTOR.execute(new BitmapResultDispatcher(this));
	}

	public void startAsyncRequest(StreamCallback callback) {
		streamCallback = callback;
		EXECUTOR.execute(new ResponseDispatcher(this));
	}

	/**
	 * 发出请求. 有缓存时按 ifModifiedSince / ifNoneMatch 带上缓存的 Last-Modified / ETag.
	 * 连接失败返回 null.
	 */
	HttpResponse executeRequest(boolean ifModifiedSince, boolean ifNoneMatch) {
		HttpGet get = new HttpGet(url);
		if (useCache && cacheEntry != null && new File(cacheEntry.getFilePath()).exists()) {
			if (ifModifiedSince && cacheEntry.lastModified != null) {
				get.addHeader("If-Modified-Since", cacheEntry.lastModified);
			}
			if (ifNoneMatch && cacheEntry.etag != null) {
				get.addHeader("If-None-Match", cacheEntry.etag);
			}
		}
		try {
			return CLIENT.execute(get);
		} catch (Exception e) {
			LogUtil.error(url, e);
			return null;
		}
	}

	/** 应答的数据; 使用缓存时先写入缓存文件, 再从文件读 */
	InputStream getResponseStream(HttpResponse response) throws Exception {
		HttpEntity entity = response.getEntity();
		byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
		if (!useCache || cacheEntry == null) {
			return new ByteArrayInputStream(body);
		}
		synchronized (cacheEntry) {
			File tmp = new File(cacheEntry.getFilePath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(new File(cacheEntry.getFilePath()))) {
				throw new java.io.IOException("rename failed: " + tmp.getPath());
			}
			Header lastModified = response.getFirstHeader("Last-Modified");
			Header etag = response.getFirstHeader("ETag");
			cacheEntry.lastModified = lastModified == null ? null : lastModified.getValue();
			cacheEntry.etag = etag == null ? null : etag.getValue();
			return new BufferedInputStream(new FileInputStream(cacheEntry.getFilePath()));
		}
	}

	/** 缓存文件的数据; 没有缓存返回 null */
	InputStream getCacheInputStream() {
		if (!useCache || cacheEntry == null) {
			return null;
		}
		try {
			return new BufferedInputStream(new FileInputStream(cacheEntry.getFilePath()));
		} catch (Exception e) {
			return null;
		}
	}

	/** 200 取应答, 304 或失败时取缓存; 都没有返回 null */
	private InputStream requestStream() {
		HttpResponse response = executeRequest(true, true);
		try {
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				return getResponseStream(response);
			}
			if (response != null) {
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			LogUtil.error(url, e);
		}
		return getCacheInputStream();
	}

	String requestString() {
		InputStream is = requestStream();
		if (is == null) {
			return null;
		}
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.error(url, e);
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	Bitmap requestBitmap() {
		InputStream is = requestStream();
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new BigInteger(1, md.digest(s.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
