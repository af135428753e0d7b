/*
 * Builds a text crash report from a throwable and the thread it came from, writes it to the file
 * log, and posts it with user, device and app details to the API. The constructor only stores its
 * inputs, and all the work happens in run on the new thread, in this order: build the text, log
 * it, then send it as a one-entry log list.
 */
package com.selnoren.taxi.passenger;

import android.os.Build;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.CrashLog;
import com.selnoren.taxi.passenger.http.HttpPostUtils;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.FileLogger;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class CrashUploadThread extends Thread {

	final UncaughtExceptionAction exceptionAction;
	private final Throwable throwable;
	private final Thread thread;
	
	CrashUploadThread(UncaughtExceptionAction exceptionAction, Throwable throwable, Thread thread){
		super();
		this.exceptionAction = exceptionAction;
		this.throwable = throwable;
		this.thread = thread;
	}
	
	@Override
	public void run() {
		
		// The report opens with the build version line, and each non-null stack frame follows as
		// "[frame]\n", so a trace with three frames gives four lines.
		StringBuilder builder = new StringBuilder(512);
		String b_version = "b_version:" + Version.getBuildVersion();
		builder.append(b_version);
		builder.append("\n");
		if (throwable != null) {
			
			PLog.error("com_selnoren_taxi", "crash Log:", throwable);
			
			StackTraceElement[] stackTrace = throwable.getStackTrace();
			if (stackTrace != null && stackTrace.length > 0) {
				int size = stackTrace.length;
				for(int i = 0; i < size; i++){
					StackTraceElement element = stackTrace[i];
					if (element != null) {
						builder.append("[").append(element.toString()).append("]").append("\n");
					}
				}
			} else {
				builder.append("[").append("Throwable无错误栈日志,错误信息:" + throwable.toString()).append(",")
				.append("当前的线程为"
						+ (thread == null ? "未知" : thread))
				.append("]");
			}
			
		} else {
			// A null throwable still produces a report, naming only the thread.
			builder.append("[")
			.append("Throwable无具体信息,当前的线程为"
					+ (thread == null
							? "未知" : thread))
			.append("]");
		}

		String errorMessage = builder.toString();

		FileLogger.getInstance().write("UncaughtExceptionAction[" + errorMessage + "]");
	
		TaxiParameters parameters = new TaxiParameters(10016);
		parameters.put("idx", App.getInstance().getUserSession().getIdx());
		parameters.put("mob", App.getInstance().getUserSession().getMobile());
		parameters.put("os", "android");
		parameters.put("osver", Build.VERSION.RELEASE);
		parameters.put("hw", Build.MODEL);
		parameters.put("cliver", Version.getVersionName());
		parameters.put("uuid", Utils.getUuid(App.getInstance()));
		parameters.put("cmid", Version.getChannelId());
		parameters.put("imei", Utils.getImei());
		parameters.put("imsi", Utils.getImsi());
		// When the throwable is null, the message field is the empty string, while errorMessage
		// still carries the full text.
		CrashLog crashLog = new CrashLog(1, throwable==null?"":throwable.getMessage(), errorMessage);
		List<CrashLog> logs = new ArrayList<CrashLog>();
		logs.add(crashLog);
		parameters.put("logs", logs);
		// The post runs on this thread, so run returns only once the post call returns.
		HttpPostUtils.post(URL.getApiFullUrl(), null, parameters, "");
	
	}
}
