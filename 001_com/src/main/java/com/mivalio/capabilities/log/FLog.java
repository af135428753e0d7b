/*
 * Writes text log lines to a dated file on one background HandlerThread, so callers never block on
 * disk. open builds the singleton and posts an init message, then log, string writes and release
 * only post messages to that thread's queue. Because one looper handles the queue in order, the
 * file is opened before any later write runs. The WorkHandler thread alone touches the
 * RandomAccessFile and its channel. logAble is shared between the two threads and gates every
 * message.
 */
package com.mivalio.capabilities.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FLog是TXT日志的读写类。
 * 
 */
public class FLog {
	private final static String DEFAULT_LOG_FILE = "p_dft";
	private static FLog model = null;

	private FLog() {
	}

	private Context context = null;
	private boolean logAble = true;
	private final int WHAT_INIT = 1000;
	private final int WHAT_WRITE = 1001;
	private final int WHAT_CLOSE = 1002;

	private HandlerThread handlerThread = null;
	private Handler handler = null;
	/**
	 * The size limit is 2,048,000 bytes. Once a write finds the file larger than this, the file is
	 * truncated.
	 */
	private final long MAX_LENGTH = 1000 * 1024 * 2;
	// 3天清楚一次
	private final long FILE_SAVE_TIME = 3 * 24 * 3600 * 1000;

	/**
	 * 打开一个日志服务，每个进程只能开启一次这个日志服务。
	 * 
	 * @param context
	 */
	public static void open(Context context) {
		// Each call replaces the static instance and starts another handler thread. getInstance
		// returns null until open has run.
		model = new FLog();
		model.init(context);
	}

	/**
	 * 获取FLog的实例对象
	 * 
	 * @return
	 */
	public static FLog getInstance() {
		return model;
	}

	/**
	 * 释放日志服务的空间。
	 */
	public static void release() {
		model.close();
	}

	/**
	 * 把LogMessage的内容格式化，写入日志文件。
	 * 
	 * @param message
	 */
	public static void log(LogMessage message) {
		model.write(message);
	}

	/**
	 * 把信息写到日志文件
	 * 
	 * @param str
	 */
	public static void log(String str) {
		model.write(str);
	}

	/**
	 * startWith is used as a directory path. An empty value returns null, and a path that is not
	 * an existing directory returns an empty list. extName is matched anywhere in the file name,
	 * not only as a suffix, so "log" also matches "a.log.bak".
	 */
	public static List<String> getLogFiles(String startWith, String extName) {
		List<String> names = null;
		if (TextUtils.isEmpty(startWith)) {

		} else {
			names = new ArrayList<String>();
			File dir = new File(startWith);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (File f : files) {
					String filename = f.getName();

					if (!TextUtils.isEmpty(extName)
							&& !filename.contains(extName)) {
						continue;
					}

					names.add(filename);
				}
			}
		}
		return names;
	}

	private void init(Context context) {
		this.context = context;
		handlerThread = new HandlerThread("loger");
		handlerThread.start();
		handler = new WorkHandler(handlerThread.getLooper());
		// Posting INIT here means the file is opened on the worker thread, and it comes ahead of
		// any write posted later.
		handler.sendEmptyMessage(WHAT_INIT);

	}

	private void clearFiles() {
		long now = System.currentTimeMillis();
		File dir = new File(getStorePath(), "logs");
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				// A file is deleted only when it was last modified more than three days before
				// this call. The cleanup runs only during INIT.
				if (now - f.lastModified() > FILE_SAVE_TIME) {
					f.delete();
				}
			}
		}
	}

	public String getStorePath() {
		String stat = Environment.getExternalStorageState();
		// The code prefers a folder on mounted external storage and falls back to the app's
		// internal files directory otherwise.
		if (Environment.MEDIA_MOUNTED.equals(stat)) {
			return Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "kuaidi";
		} else {
			return context.getFilesDir().getPath();
		}
	}

	private void write(LogMessage message) {
		Message msg = handler.obtainMessage(WHAT_WRITE);
		msg.obj = message;
		msg.sendToTarget();
	}

	private void write(String message) {
		Message msg = handler.obtainMessage(WHAT_WRITE);
		msg.obj = message;
		msg.sendToTarget();
	}

	private void close() {
		handler.sendEmptyMessage(WHAT_CLOSE);
		// quitSafely lets messages already queued, including the CLOSE just posted, run before the
		// looper stops.
		handlerThread.quitSafely();
	}

	private class WorkHandler extends Handler {

		private RandomAccessFile randomFile = null;
		private FileChannel fileChannel = null;
		private boolean limitAble = true;

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// When logAble is false, every message is dropped, including later writes and repeated
			// closes. logAble becomes false after CLOSE or after INIT fails.
			if (logAble) {
				super.dispatchMessage(msg);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_INIT:
				clearFiles();
				try {
					File dir = new File(getStorePath() + File.separator
							+ "logs");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The file name is fixed once at INIT as "p_dft-" plus the day in yyyy-MM-dd
					// form. Writes after midnight still go to that earlier file.
					String fname = createLogFileNameForToday();
					File file = new File(dir, fname);
					if (!file.exists()) {
						file.createNewFile();
					}
					randomFile = new RandomAccessFile(file, "rw");
					fileChannel = randomFile.getChannel();
					// Moving to the end of the file makes writes append to the same day's existing
					// log instead of overwriting it.
					fileChannel.position(fileChannel.size());
					logAble = true;
				} catch (Exception e) {
					e.printStackTrace();
					logAble = false;
				}
				break;
			case WHAT_WRITE:
				try {
					long size = fileChannel.size();
					if (limitAble && size > MAX_LENGTH) {
						// Past MAX_LENGTH, empties the file and rewinds to 0, so the writes that
						// follow start a fresh log.
						fileChannel.truncate(0);
						fileChannel.position(0);
					}
					if (msg.obj instanceof String) {
						ByteBuffer sb = ByteBuffer
								.wrap(((String) msg.obj).getBytes("utf-8"));
						fileChannel.write(sb);
					} else if (msg.obj instanceof LogMessage) {
						ByteBuffer sb = ByteBuffer
								.wrap(((LogMessage) msg.obj).toLine().getBytes(
										"utf-8"));
						fileChannel.write(sb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On a write failure, the handler queues its own CLOSE, which then stops all
					// further logging.
					this.sendEmptyMessage(WHAT_CLOSE);
				}
				break;
			case WHAT_CLOSE:
				try {
					randomFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				logAble = false;
				break;
			}
		}

		private String createLogFileNameForToday() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dt = sdf.format(new Date());
			return DEFAULT_LOG_FILE + "-" + dt + ".log";
		}
	}
}
