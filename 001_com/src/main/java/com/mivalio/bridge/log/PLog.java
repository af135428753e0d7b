/*
 * Sends log lines to the console, to a file, or to both, depending on two GlobalSwitch flags that
 * every method reads at call time. init sets up the console logger and opens FLog, and release
 * closes FLog again, so file output expects init to run first. Each level method writes to the
 * console at its own level. The file copy always goes through logToFile, which stamps a time and
 * tag and drops the level. The short-named methods at the end only forward to the level methods.
 */
package com.mivalio.bridge.log;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.capabilities.log.ConsoleLog;
import com.mivalio.capabilities.log.FLog;
import com.mivalio.capabilities.log.LogMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PLog {
    /**
     * Shared by all threads, so getCurrentTime locks on it while formatting. The pattern gives the
     * date, then 24-hour time to the second, in the default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /***
     * 日志初始化
     */
    public static void init() {
        // Console output starts at the verbose level, so every level method below can print.
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.init(ConsoleLog.LogLevel.VERBOSE);
        }
        if (GlobalSwitch.fileLogEnabled) {
            FLog.open(App.getApp());
        }
    }

    /***
     * 日志管理对象释放
     */
    public static void release() {
        // Mirrors init. FLog is released only under the same flag that opened it, and the flag is
        // read again here, not remembered from init.
        if (GlobalSwitch.fileLogEnabled) {
            FLog.release();
        }
    }

    public static void logVerbose(String TAG, String message) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.v(TAG, message);
        }
        if (GlobalSwitch.fileLogEnabled) {
            // The file line has no level marker, so verbose and error entries look the same in the
            // file.
            logToFile(TAG, message);
        }
    }

    public static void logDebug(String TAG, String message) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.d(TAG, message);
        }
        if (GlobalSwitch.fileLogEnabled) {
            logToFile(TAG, message);
        }
    }

    public static void logInfo(String TAG, String message) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.i(TAG, message);
        }
        if (GlobalSwitch.fileLogEnabled) {
            logToFile(TAG, message);
        }
    }

    public static void logWarn(String TAG, String message) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.w(TAG, message);
        }
        if (GlobalSwitch.fileLogEnabled) {
            logToFile(TAG, message);
        }
    }

    public static void logError(String TAG, String message) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.e(TAG, message);
        }
        if (GlobalSwitch.fileLogEnabled) {
            logToFile(TAG, message);
        }
    }

    /**
     * The throwable reaches only the console logger. The file gets just the message, without the
     * stack trace.
     */
    public static void logException(String TAG, String message, Throwable t) {
        if (GlobalSwitch.consoleLogEnabled) {
            ConsoleLog.e(TAG, message, t);
        }
        if (GlobalSwitch.fileLogEnabled) {
            logToFile(TAG, message);
        }
    }

    public static void logToFile(String TAG, String message) {
        // Checked again here because callers may call logToFile directly instead of going through
        // a level method.
        if (GlobalSwitch.fileLogEnabled) {
            // For tag "Net" and message "ok", this writes "[Time]<formatted time> [TAG]Net
            // [MESSAGE]ok" and then a CRLF.
            FLog.log("[Time]" + getCurrentTime() + " [TAG]" + TAG + " [MESSAGE]" + message + "\r\n");
        }
    }

    /**
     * Hands the prepared LogMessage to FLog unchanged, with no timestamp or tag added.
     */
    public static void logMessage(LogMessage msg) {
        if (GlobalSwitch.fileLogEnabled) {
            FLog.log(msg);
        }
    }

    private static String getCurrentTime() {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = dateFormat;
        // Locks the same object as the field, since the local name is only an alias for it.
        synchronized (format) {
            return format.format(date);
        }
    }

    /** Same as logDebug; the app also calls it by this name. */
    public static void debug(String TAG, String message) {
        logDebug(TAG, message);
    }

    /** Same as logInfo. */
    public static void info(String TAG, String message) {
        logInfo(TAG, message);
    }

    /** Same as logInfo. */
    public static void i(String TAG, String message) {
        logInfo(TAG, message);
    }

    /** Same as logError. */
    public static void error(String TAG, String message) {
        logError(TAG, message);
    }

    /** Same as logError. */
    public static void e(String TAG, String message) {
        logError(TAG, message);
    }

    /** Same as logDebug. */
    public static void d(String TAG, String message) {
        logDebug(TAG, message);
    }

    /** Same as logDebug. */
    public static void log(String TAG, String message) {
        logDebug(TAG, message);
    }
}
