/*
 * Appends timestamped DEBUG or ERROR lines to six separate text files under the external storage
 * directory, one file per logging area, but only while GlobalSwitch.fileLogEnabled is set. Static
 * synchronized getters build each logger lazily on first use and cache it in a static field. Each
 * logger is an inner-class instance attached to a single shared FileLogger. Every logger inherits
 * FileLoggerBase: it opens its file for appending when built, writes and flushes one line per info
 * or error call, and reopens the file on demand after close. closeAll closes whichever loggers
 * exist but keeps them cached.
 */
package com.selnoren.taxi.passenger.utils;

import android.os.Environment;
import android.text.format.Time;

import com.selnoren.taxi.passenger.GlobalSwitch;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

public class FileLogger {
    
    private static FileLogger instance;
    private static FileLoggerService serviceLogger;
    private static FileLoggerPlayer playerLogger;
    private static FileLoggerTcp tcpLogger;
    private static FileLoggerCrash crashLogger;
    private static FileLoggerAll allLogger;
    private static FileLoggerPosition positionLogger;
    
    /**
     * Each path is relative to the external storage root. The directory part is not created here,
     * so if it is absent, createNewFile and FileWriter throw, the exception is only printed, and
     * writer stays null.
     */
    static final String allLogFile = "/kuaidi/log_all.txt";
    static final String serviceLogFile = "/kuaidi/log_service.txt";
    static final String tcpLogFile = "/kuaidi/log_tcp.txt";
    static final String playLogFile = "/kuaidi/log_play.txt";
    static final String crashLogFile = "/kuaidi/log_crash.txt";
    static final String positionLogFile = "/kuaidi/log_position.txt";
    
    /**
     * The loggers are non-static inner classes, so each one needs an enclosing FileLogger. This
     * lazily creates the one shared enclosing instance.
     */
    private static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * Each getter is synchronized on the FileLogger class, so concurrent first calls create only
     * one logger per file. Later calls return the cached logger even after it was closed, because
     * close only drops its writer.
     */
    public static synchronized FileLoggerCrash getCrashLogger() {
        if (crashLogger == null) {
            crashLogger = getInstance().new FileLoggerCrash(crashLogFile);
        }
        return crashLogger;
    }
    
    public static synchronized FileLoggerPosition getPositionLogger() {
        if (positionLogger == null) {
            positionLogger = getInstance().new FileLoggerPosition(positionLogFile);
        }
        return positionLogger;
    }
    
    public static synchronized FileLoggerService getServiceLogger() {
        if (serviceLogger == null) {
            serviceLogger = getInstance().new FileLoggerService(serviceLogFile);
        }
        return serviceLogger;
    }

    public static synchronized FileLoggerTcp getTcpLogger() {
        if (tcpLogger == null) {
            tcpLogger = getInstance().new FileLoggerTcp(tcpLogFile);
        }
        return tcpLogger;
    }
    
    public static synchronized FileLoggerPlayer getPlayerLogger() {
        if (playerLogger == null) {
            playerLogger = getInstance().new FileLoggerPlayer(playLogFile);
        }
        return playerLogger;
    }

    public static synchronized FileLoggerAll getAllLogger() {
        if (allLogger == null) {
            allLogger = getInstance().new FileLoggerAll(allLogFile);
        }
        return allLogger;
    }

    /**
     * The cached loggers are not cleared here, so a later info or error call on any of them
     * reopens its file in append mode through write.
     */
    public static void closeAll() {
        if (allLogger != null) {
            allLogger.close();
        }
        if (playerLogger != null) {
            playerLogger.close();
        }
        if (serviceLogger != null) {
            serviceLogger.close();
        }
        if (tcpLogger != null) {
            tcpLogger.close();
        }
        if (crashLogger != null)  {
            crashLogger.close();
        }
        if (positionLogger != null) {
            positionLogger.close();
        }
    }


    /**
     * Holds one append-mode writer per log file. The constructor, write and close all lock on the
     * logger itself, so lines from different threads do not interleave.
     */
    class FileLoggerBase {
        private String fileName;
        private FileWriter writer;
        private Time time;
        private Calendar calendar;
        private File file;
        private Object lock = new Object();

        /**
         * If file logging is disabled at this point, the constructor returns before storing
         * fileName or creating time and calendar; write and close also return early while the
         * switch stays off.
         */
        public FileLoggerBase(String fileName) {
            if (!GlobalSwitch.fileLogEnabled) {
                return;
            }
            synchronized (this) {
                this.fileName = fileName;
                time = new Time();
                calendar = Calendar.getInstance();
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The true flag opens the file in append mode, so earlier log lines are kept
                    // when the file is reopened.
                    writer = new FileWriter(file, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void info(String info) {
            write(info, LogFilter.DEBUG);
        }

        public void error(String info) {
            write(info, LogFilter.ERROR);
        }

        /**
         * Each entry is one line such as "ERROR <timestamp> : message" ending in CRLF, where the
         * level text is the enum constant's name. Flushing after every line keeps the file current
         * if the process dies, at the cost of a disk write per call.
         */
        private void write(String info, LogFilter logFilter) {
            if (!GlobalSwitch.fileLogEnabled) {
                return;
            }
            
            synchronized (this) {
                try {
                    // writer is null after close or after a failed open. In that case the file is
                    // recreated if needed and reopened for appending, so logging resumes without
                    // building a new logger.
                    if (writer == null) {
                        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        writer = new FileWriter(file, true);
                    }
                    writer.write(logFilter + " " + formatTimestamp() + " : " + info + "\r\n");
                    writer.flush();
                } catch (Exception e) {
                    // I/O errors are only printed and never reach the caller.
                    e.printStackTrace();
                }
            }
        }

        public void close() {
            if (!GlobalSwitch.fileLogEnabled) {
                return;
            }
            
            synchronized (this) {
                try {
                    writer.flush();
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing writer is what makes the next write reopen the file.
                writer = null;
                file = null;
            }
        }

        /**
         * Reads the date from calendar and the clock from time, both reset to now on each call.
         * These are fields of this logger, so write calls this only inside its synchronized block.
         * Calendar months start at 0, hence month + 1. The month is not zero-padded, but day,
         * hour, minute and second are: month index 2, day 5 and 9:07:03 give "-3-05 09:07:03".
         */
        private String formatTimestamp() {            
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            time.setToNow();
            int hour = time.hour;
            int minute = time.minute;
            int second = time.second;
            return new StringBuffer("" + year).append("-")
                    .append("" + (month + 1)).append("-")
                    .append((day < 10) ? ("0" + day) : day).append(" ")
                    .append((hour < 10) ? ("0" + hour) : hour).append(":")
                    .append((minute < 10) ? ("0" + minute) : minute).append(":")
                    .append((second < 10) ? ("0" + second) : second).toString();
        }
    }

    public class FileLoggerService extends FileLoggerBase {

        private FileLoggerService(String fileName) {
            super(fileName);
        }
    }
    
    public class FileLoggerPlayer extends FileLoggerBase {

        private FileLoggerPlayer(String fileName) {
            super(fileName);
        }
    }

    public class FileLoggerTcp extends FileLoggerBase {

        private FileLoggerTcp(String fileName) {
            super(fileName);
        }
    }
    
    public class FileLoggerCrash extends FileLoggerBase{
    	public FileLoggerCrash(String fileName){
    		super(fileName);
    	}
    }
    
    public class FileLoggerPosition extends FileLoggerBase{
    	public FileLoggerPosition(String fileName){
    		super(fileName);
    	}
    }
    
    public class FileLoggerAll extends FileLoggerBase {

        private FileLoggerAll(String fileName) {
            super(fileName);
        }
    }

    enum LogFilter {
        DEBUG,
        ERROR;
    }
}
