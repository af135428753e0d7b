/*
 * Uploads and prunes log files kept in date-named directories under the path from
 * GlobalContext.a().c().a(). f() skips the directory named with today's yyyy-MM-dd date. It sends
 * each file of at least GlobalContext.a().c().b() bytes as a JSON array built from its lines. A
 * file is deleted when its upload counts as handled, or when it does not but the whole tree
 * exceeds 1 MiB. Deletion writes an rm command to a spawned sh process. e() sets a stop flag that
 * f() reads only after finishing each directory.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.monitor.MonitorEnum;
import com.alipay.android.app.monitor.SystemTimeTask;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.plusin.protocol.RequestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LogUploadTask extends SystemTimeTask {

    /**
     * Cleared at the start of each f() run and set by e().
     */
    private boolean stopRequested;

    public LogUploadTask(Context context) {
        super(context);
    }

    // Single-quotes a path so the shell treats it as one literal argument.
    private static String shellQuote(String path) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen); for example, /x/it's
        // becomes '/x/it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    // Sums the lengths of all files under a path.
    private static long totalLength(File file) {
        // Anything that is not a plain file is treated as a directory and recursed into.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and such a
        // path adds 0.
        if (children != null) {
            for (File child : children) {
                total += totalLength(child);
            }
        }
        return total;
    }

    /**
     * Uses rm for an existing file and rm -rf for any other existing path that is absolute. A
     * missing path, or a non-file with a relative path, builds no command, so nothing runs and
     * nothing is logged.
     */
    private void deleteFile(File file) {
        OutputStream os = null;

        String command = null;
        if (file.exists() && file.isFile()) {
            command = new StringBuilder().append("rm ").append(shellQuote(file.getAbsolutePath())).toString();
        } else if (file.exists() && file.isAbsolute()) {
            command = new StringBuilder().append("rm -rf ").append(shellQuote(file.getAbsolutePath())).toString();
        }

        if (!TextUtils.isEmpty(command)) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("sh");
                os = process.getOutputStream();
                // The trailing exit ends the shell after the command; the shell is waited for
                // before it is released.
                os.write((command + "\nexit\n").getBytes());
                os.flush();
                // Blocks until the shell exits; any exception from exec, write or waitFor is
                // swallowed.
                process.waitFor();
            } catch (Exception e) {
            } finally {
                try {
                    // When exec throws, os is still null, and the exception from this close is
                    // swallowed here.
                    os.close();
                } catch (Exception e) {
                }
                if (process != null) {
                    try {
                        process.getInputStream().close();
                        process.getErrorStream().close();
                    } catch (Exception e) {
                    }
                    process.destroy();
                }
            }

            // The path is logged once a command was built, whether or not rm succeeded.
            LogUtils.d("msp", file.getAbsolutePath());
        }
    }

    /**
     * Each line must be one JSON object; lines are appended to logs in order. A line that fails to
     * parse, or a read error, stops reading but keeps the objects already added. An unreadable
     * file adds nothing.
     */
    private static void loadLogsFromFile(File file, JSONArray logs) {
        if (file.canRead()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    logs.put(new JSONObject(line));
                }
                reader.close();
            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns whether the file counts as handled. For HTTP 404 it returns true unless the name
     * contains MonitorEnum.AppCrash.a() or MonitorEnum.UI.a() after its first character. Any other
     * 4xx status returns false. Every other status, such as 200 or 500, returns true. Any
     * exception, including one while building the JSON, returns false.
     */
    private boolean uploadLogFile(File file) {
        boolean uploaded = false;
        HttpResponse response = null;
        try {
            JSONObject json = new JSONObject();
            JSONArray logs = new JSONArray();

            // The body has the shape {"data": {namespace, api_name, api_version, device, logs}},
            // where device is the Build.MODEL string.
            JSONObject data = new JSONObject();
            data.put("namespace", "com.alipay.logs");
            data.put("api_name", "log");
            data.put("api_version", GlobalConstant.r);
            data.put("device", Build.MODEL);
            data.put("logs", logs);
            json.put("data", data);

            loadLogsFromFile(file, logs);

            response = RequestUtils.a(d(), GlobalConstant.z, json.toString());
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 404) {
                String name = file.getName();
                if (name.indexOf(MonitorEnum.AppCrash.a()) > 0 || name.indexOf(MonitorEnum.UI.a()) > 0) {
                    return false;
                } else {
                    return true;
                }
            }

            if (statusCode >= 400 && statusCode < 500) {
                uploaded = false;
            } else {
                uploaded = true;
            }
        } catch (Exception e) {
            uploaded = false;
        } finally {
            // Runs on every exit, including the 404 returns, so the response stream is closed
            // whenever a response was received.
            try {
                if (response != null) {
                    response.getEntity().getContent().close();
                }
            } catch (Exception e) {
            }
        }

        return uploaded;
    }

    /**
     * Only raises the flag; the loop in f() checks it after each directory.
     */
    @Override
    protected void e() {
        stopRequested = true;
    }

    /**
     * The upload work runs only when b() is false and c() is true. An exception while walking the
     * directories ends the run and is printed.
     */
    @Override
    protected void f() {
        stopRequested = false;

        if (b()) {
            return;
        }

        if (!c()) {
            return;
        }

        try {
            String filePath = GlobalContext.a().c().a();
            File root = new File(filePath);
            if (root.exists()) {
                File[] dirs = root.listFiles();
                for (int i = 0; i < dirs.length; i++) {
                    File dir = dirs[i];
                    // The date is recomputed for each directory, so a run that crosses midnight
                    // skips the new day's directory as well.
                    String today = DateUtils.formatCurrentTime("yyyy-MM-dd");
                    if (TextUtils.equals(dir.getName(), today)) {
                        continue;
                    }

                    File[] files = dir.listFiles();
                    for (int k = 0; k < files.length; k++) {
                        File file = files[k];
                        // A failure on one file is swallowed, so the rest of the directory is
                        // still processed. Files under the size threshold are left for a later
                        // run.
                        try {
                            if (file.length() >= GlobalContext.a().c().b()) {
                                if (uploadLogFile(file)) {
                                    deleteFile(file);
                                } else {
                                    // totalLength is recomputed for each failing file. For
                                    // example, 600 KiB plus 500 KiB is 1,126,400 bytes, which
                                    // exceeds 1,048,576, so the file is deleted; earlier deletions
                                    // lower the total.
                                    if (totalLength(root) > 1024 * 1024) {
                                        deleteFile(file);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // The directory is listed again after the deletions, so a directory emptied in
                    // this pass is removed in the same run.
                    files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        deleteFile(dir);
                    }

                    // Breaks only when a stop was requested, b() is true and c() is false;
                    // otherwise every directory is processed.
                    if (stopRequested && b() && !c()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(Throwable throwable) {
    }

    @Override
    protected boolean g() {
        return true;
    }
}
