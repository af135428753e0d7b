/*
 * Appends timestamped log lines to a file under external storage. getLogger lazily creates one
 * AllLogWriter for "/kuaidi/log_all.txt", going through a lazily created FileLogger because the
 * writer is an inner class and needs an enclosing instance. Both the constructor and each write
 * check AccountManager.fileLogEnabled first, and each write holds a lock per writer so that lines
 * from different threads do not interleave.
 */
package com.selnoren.taxi.util;

import android.os.Environment;
import android.text.format.Time;

import com.selnoren.taxi.AccountManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

/**
 * 
 * description :写文件工具类
 *
 */
public class FileLogger {
	
	//all log
	private static AllLogWriter allLogWriter;
	
	/**
	 * Synchronized lazy creation, so all callers share one writer.
	 */
	public static synchronized AllLogWriter getLogger(){
		if(allLogWriter == null){
			allLogWriter = getInstance().new AllLogWriter("/kuaidi/log_all.txt");
		}
		return allLogWriter;
	}
	
	private static FileLogger instance;
	private static synchronized FileLogger getInstance(){
		if(instance == null){
			instance = new FileLogger();
		}
		return instance;
	}
	
	private enum LogFilter{
		DEBUG,ERROR;
	}
	
	/**
	 * The file, writer, Time and Calendar are shared by every write and are guarded by lock.
	 */
	private class LogWriter{
		
		private String fileName;
		private FileWriter writer;
		private File file;
		private Time time;
		private Calendar calendar;
		private Object lock = new Object();
		
		public LogWriter(String fileName) {
			// When logging is disabled, no field is set, including the file name.
			if(!AccountManager.fileLogEnabled){
				return;
			}
			synchronized (lock) {
				this.fileName = fileName;

				time = new Time();
				calendar = Calendar.getInstance();
				// The name is treated as a path under the external storage root, so the leading
				// slash does not make it absolute.
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),fileName);
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				try {
					// Opens in append mode, so earlier logs are kept; on failure writer stays null
					// and write tries again.
					writer = new FileWriter(file,true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Reads the date from Calendar and the clock from Time, each from its own current-time
		 * read. It is not locked itself, but its only caller calls it under the lock.
		 */
		private String formatTime(){
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1 below; the month is not zero-padded,
			// while the day is, so month index 2 and day 7 give "3-07".
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			time.setToNow();
			int hour = time.hour;
			int minute = time.minute;
			int second = time.second;
			StringBuffer timestr = new StringBuffer();
			// Hour, minute and second are padded to two digits, e.g. hour 9, minute 5, second 3
			// give "09:05:03".
			timestr.append(year).append("-").append((month+1)+"").append("-").append((day<10?"0"+day:day)+"").append(" ")
					.append(hour<10?"0"+hour:hour).append(":")
					.append(minute<10?"0"+minute:minute).append(":")
					.append(second<10?"0"+second:second);
			return timestr.toString();
		}
		
		private void write(String str,LogFilter filter){
			if(!AccountManager.fileLogEnabled){
				return;
			}
			synchronized (lock) {
				try {
					// Reopens the file lazily whenever the constructor failed to create the
					// writer.
					if(writer == null){
						file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),fileName);
						if(!file.exists()){
							try {
								file.createNewFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						writer = new FileWriter(file,true);
					}
					// Lines look like "ERROR <time> : message" and end in CRLF; the enum's name
					// supplies the prefix.
					String str2 = filter+" "+formatTime()+" : "+str+"\r\n";
					writer.write(str2);
					// Flushing after each line puts it in the file without closing the writer.
					writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void error(String str){
			write(str, LogFilter.ERROR);
		}
	}
	
	
	public class AllLogWriter extends LogWriter{

		/**
		 * The private constructor is still reachable from FileLogger, so getLogger is the only way
		 * to create one.
		 */
		private AllLogWriter(String fileName) {
			super(fileName);
		}
	}
}
