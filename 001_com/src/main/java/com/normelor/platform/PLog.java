/*
 * Wraps android.util.Log so that each level is gated by a static threshold. error with a Throwable
 * also appends the stack trace to a file on external storage. The enable flags are computed once
 * when the class loads, so changing level afterwards does not change them.
 */
package com.normelor.platform;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PLog {
    public final static String logTag = "com_example_taxi";

    private static String logDir = "example/cache" + File.separator + "logs";

    private static String logFileName = "logs";

    /**
     * 日志级别的判断
     * */
    private static int level = 0;

    /**
     * A level is on only when level exceeds its threshold: verbose needs 5 or more and error needs
     * 1 or more. With level 0 every flag is false, so nothing is logged or saved.
     */
    private static boolean verboseEnabled = level > 4;
    private static boolean debugEnabled = level > 3;
    private static boolean infoEnabled = level > 2;
    private static boolean warnEnabled = level > 1;
    private static boolean errorEnabled = level > 0;

    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (warnEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            Log.e(tag, msg, tr);
            saveStackTrace(tr);
        }
    }

    /** 旧版代码里的短名: log 即 debug */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Writes to a file named logs under example/cache/logs on external storage, creating the
     * directory first. An IOException during the write is swallowed.
     */
    public static void saveStackTrace(Throwable throwable) {
        File dir = new File(Environment.getExternalStorageDirectory(), logDir);
        if (!dir.exists())
            dir.mkdirs();
        try {
            // The FileWriter's true opens the file in append mode, so earlier traces are kept. The
            // PrintWriter's true turns on autoflush.
            PrintWriter pw = new PrintWriter(new FileWriter(dir.getAbsolutePath()
                    + File.separator + logFileName, true), true);
            throwable.printStackTrace(pw);
            pw.flush();
        } catch (IOException e1) {
        }
    }

}
