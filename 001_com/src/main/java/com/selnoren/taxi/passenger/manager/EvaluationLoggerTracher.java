/*
 * Collects tracking entries as key=value; pairs in a shared singleton buffer, and uploads them on
 * a new background thread through EvaluationLogUploadTask, which receives this instance.
 */
package com.selnoren.taxi.passenger.manager;

import unnamed.EvaluationLogUploadTask;

/**
 * 埋点日志收集类，上传在后台线程执行
 */
public final class EvaluationLoggerTracher {
	public static final int LOG_TYPE_DEFAULT = 2;

	private static EvaluationLoggerTracher instance;

	/**
	 * For example, append("a","1") then append("b","2") leaves a=1;b=2; here; clear replaces it
	 * with a new empty buffer.
	 */
	private StringBuffer buffer = new StringBuffer();

	public static StringBuffer getBuffer(EvaluationLoggerTracher tracher) {
		return tracher.buffer;
	}

	private EvaluationLoggerTracher() {

	}

	public synchronized static EvaluationLoggerTracher getInstance() {
		if (instance == null) {
			instance = new EvaluationLoggerTracher();
		}
		return instance;
	}

	public synchronized void clear() {
		if (buffer != null) {
			buffer = new StringBuffer();
		}
	}

	public synchronized void append(String key, String value) {
		if (buffer != null) {
			buffer.append(key).append("=").append(value).append(";");
		}
	}

	public synchronized void upload() {
		new Thread(new EvaluationLogUploadTask(this)).start();
	}
}
