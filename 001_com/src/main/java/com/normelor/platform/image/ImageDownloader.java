/*
 * Loads a bitmap into an ImageView by trying the memory cache, then the file cache, then a
 * download on an AsyncTask. The running task is tracked through the view's tag, a TaskDrawable
 * weakly holding the task. cancelPreviousTask uses it to cancel a task for another URL, or to skip
 * starting a duplicate for the same one. The background task reads the file cache or downloads
 * through an ImageProcessable that writes the file, then decodes that file. The result goes into
 * the memory cache and onto the view only if the view still points at that task.
 */
package com.normelor.platform.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.normelor.platform.PLog;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageDownloader {
	private static final String TAG = ImageDownloader.class.getSimpleName();
	private Context context;
	private ImageCache imageCache;
	private FileCache fileCache;

	public ImageDownloader(Context context) {
		this.context = context;
		imageCache = new ImageCache();
		fileCache = new FileCache(context);
	}
	
	public ImageDownloader(Context context, String cacheName) {
		this.context = context;
		imageCache = new ImageCache();
		fileCache = new FileCache(context, cacheName);
	}
	
	
	/**
	 * A memory or file hit cancels any other task on the view and shows the bitmap at once. On a
	 * miss the default bitmap, if non-null, is shown while a task loads.
	 */
	public void loadImage(String url, ImageView imageView,
			ImageProcessable processor, Bitmap defaultBitmap, int w,
			int h,String subPathName) {
		// An empty URL cancels any task on the view and shows the default bitmap instead.
		if (url == null || "".equals(url)) {
			PLog.debug(TAG, "url is null");
			cancelPreviousTask(url, imageView);
			imageView.setImageDrawable(new BitmapDrawable(context
					.getResources(), defaultBitmap));
			return;
		}
		
		// 时效，10s清理
		imageCache.schedulePurge();
		Bitmap bitmap = imageCache.get(url);
		if (bitmap == null) {
			PLog.debug(TAG, "-----bitmap is null----");
			bitmap = loadFromFile(url, w, h,subPathName);
			if (bitmap == null) {
				if (defaultBitmap != null) {
					imageView.setImageDrawable(new BitmapDrawable(context
							.getResources(), defaultBitmap));
				}
				startTask(url, imageView, defaultBitmap, processor, w, h, subPathName);
			} else {
				cancelPreviousTask(url, imageView);
				imageView.setImageBitmap(bitmap);
			}

		} else {
			PLog.debug(TAG, "-----bitmap is not null----");
			// 拿到了bitmap
			cancelPreviousTask(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public void loadImage(String url, ImageView imageView,
			ImageProcessable processor, Bitmap defaultBitmap, int w,
			int h) {
		loadImage(url, imageView, processor, defaultBitmap, w, h,"sampleapp/cache");
	}

	private void startTask(String url, ImageView imageView,
			Bitmap defaultBitmap, ImageProcessable processor, int w, int h,String subPathName) {
		// The tag is set before execute so that deliverBitmap's identity check matches this task.
		if (cancelPreviousTask(url, imageView)) {
			// 这里是具体下载任务
			BitmapLoadTask task = new BitmapLoadTask(imageView, processor,
					defaultBitmap, w, h,subPathName);

			TaskDrawable taskDrawable = new TaskDrawable(task);
			imageView.setTag(taskDrawable);
			task.execute(url);
		}
	}

	// 判断是否需要加载新的图片
	private static boolean cancelPreviousTask(String url, ImageView imageView) {
		// Returns true when there is no task or its URL differs, after cancelling it. Returns
		// false only for the same URL. task.url is assigned only inside loadBitmap, so a queued
		// task that has not started has a null URL and is cancelled even for the same URL. The
		// view tag must be null or a Drawable, or getTaskOf's cast fails.
		BitmapLoadTask task = getTaskOf(imageView);
		if (task != null) {
			String prevUrl = task.url;
			if (prevUrl == null || !prevUrl.equals(url)) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;

	}

	/**
	 * The view is held weakly so a pending download does not keep it reachable.
	 */
	class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
		private WeakReference<ImageView> imageViewRef;
		private ImageProcessable processable;
		private Bitmap defaultBitmap;
		private String url;
		private int reqWidth, reqHeight;
		private String subPathName;
		public BitmapLoadTask(ImageView imageView, ImageProcessable processable,
				Bitmap defaultBitmap, int reqWidth, int reqHeight,String subPathName) {
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.processable = processable;
			this.defaultBitmap = defaultBitmap;
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.subPathName = subPathName;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			deliverBitmap(result);
		}

		protected Bitmap loadBitmap(String... params) {
			// This runs on the background thread and records the URL that cancelPreviousTask
			// compares against.
			url = params[0];
			Bitmap bitmap = loadFromFile(url, reqWidth, reqHeight,subPathName);
			if (bitmap != null) {
				PLog.debug(TAG, "get file from sd");
			} else {
				PLog.debug(TAG, "sd not have image download");
				bitmap = downloadFromServer(processable, url, reqWidth,
						reqHeight,subPathName);
			}
			return bitmap;
		}

		/**
		 * A cancelled task delivers null, which ImageCache.put ignores. If the view has been
		 * collected, getTaskOf(null) returns null and nothing is set. A failed load falls back to
		 * the default bitmap.
		 */
		protected void deliverBitmap(Bitmap result) {
			if (isCancelled())
				result = null;
			imageCache.put(url, result);
			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				BitmapLoadTask task = getTaskOf(imageView);
				// Shows the result only if the view is still tagged with this task. A newer load
				// on the same view makes this an old task, and its result must not overwrite the
				// view.
				if (this == task) {
					if (result == null) {
						result = defaultBitmap;
						PLog.debug(TAG, "download bitmap error use default bitmap");
					} else if (defaultBitmap != null
							&& !defaultBitmap.isRecycled()) {
						defaultBitmap = null;
					}
					
					imageView.setImageBitmap(result);
				}
			}
		}

	}

	/**
	 * Returns null when the file is absent, or when the memory cache already holds the URL, since
	 * then nothing is decoded. A non-zero w and h go through BitmapUtil.getBitmapFromFile;
	 * otherwise the whole file is decoded.
	 */
	private Bitmap loadFromFile(String url, int w, int h,String subPathName) {
		File file = fileCache.getFromFileCache(url,subPathName);
		Bitmap bitmap = null;
		try {
			if (!file.exists()) {
				PLog.debug(TAG, "bitmap file is not exist:" + url);
			} else if (imageCache.get(url) == null) {
				PLog.debug(TAG, "bitmap file is exist");
				if (w != 0 && h != 0) {
					bitmap = BitmapUtil.getBitmapFromFile(file, w, h);
				} else {
					bitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());
				}

				imageCache.put(url, bitmap);
			}
		} catch (Exception ex) {
			PLog.error(TAG, "getFromFile exception", ex);
			// Deleting a file that failed to decode forces the next load to download it again.
			// Only Exceptions are caught, not Errors.
			if (file.exists()) {
				PLog.error(TAG, "下载的图片解析出错，删除", ex);
				file.delete();
			}
		}
		return bitmap;
	}

	/**
	 * The processor must write the file itself, because the bitmap is read back from the file
	 * cache by URL and subPathName. Any exception, including a null processor, yields null, and
	 * the stream is always closed.
	 */
	private Bitmap downloadFromServer(ImageProcessable processable,
			String url, int reqWidth, int reqHeight,String subPathName) {
		PLog.debug(TAG, "download image from server");
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = new URL(url).openConnection().getInputStream();
			// 处理完后会自动将文件保存到本地
			processable.process(url, in, fileCache,subPathName);
			PLog.debug(TAG, "download alread bitmap");
			File file = fileCache.getFromFileCache(url,subPathName);
			bitmap = BitmapUtil.getBitmapFromFile(file, reqWidth, reqHeight);
		} catch (Exception ex) {
			PLog.error(TAG, "Error while retrieving bitmap from " + url, ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	
	/**
	 * Acts only as a tag that carries a task. If the task has been collected, getTask returns null
	 * and the view counts as having no task.
	 */
	static class TaskDrawable extends ColorDrawable {
		private final WeakReference<BitmapLoadTask> task;

		public TaskDrawable(BitmapLoadTask task) {
			this.task = new WeakReference<BitmapLoadTask>(task);
		}

		public BitmapLoadTask getTask() {
			return task.get();
		}
	}

	private static BitmapLoadTask getTaskOf(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = (Drawable) imageView.getTag();
			if (drawable instanceof TaskDrawable) {
				return ((TaskDrawable) drawable).getTask();
			}
		}
		return null;
	}

	static class SkipSafeInputStream extends FilterInputStream {
		public SkipSafeInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Loops until n bytes are skipped. When the inner skip returns 0, one byte is read to tell
		 * a stall from end of stream. For example, with n = 10, skips of 4, then 0 with a byte
		 * read, then 5 give 10.
		 */
		public long skip(long n) throws IOException {
			long skipped = 0;
			long amountToSkip = 0;
			while (skipped < n) {
				amountToSkip = n - skipped;
				long bytesSkipped = in.skip(amountToSkip);
				if (bytesSkipped == 0) {
					// skip may return 0 without being at the end of the stream;
					// read returns -1 once the end of stream is reached
					if (read() < 0)
						break;
					else
						bytesSkipped = 1;
				}
				skipped += bytesSkipped;
			}
			return skipped;
		}
	}

}
