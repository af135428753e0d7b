package com.gardevia.android;

import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条统计事件：先放入队列，网络可用时连同队列中的其余事件一起上传到统计服务器。
 * 不带事件的任务（postTask）只上传队列。
 * @hide
 */
final class EventMessage extends BaseTask {

    private static final List<EventMessage> queue = new ArrayList<EventMessage>();

    private final String category;
    private final String tag;
    private final long value;
    private final boolean pair;
    private final boolean cb;
    private final long time = System.currentTimeMillis();

    EventMessage(int priority, String category, String tag, long value, boolean pair, boolean cb) {
        super(priority);
        this.category = category;
        this.tag = tag;
        this.value = value;
        this.pair = pair;
        this.cb = cb;
    }

    EventMessage(int priority, boolean cb) {
        this(priority, null, null, 0, false, cb);
    }

    @Override
    public void run() {
        synchronized (queue) {
            if (category != null) {
                queue.add(this);
            }
            if (queue.isEmpty() || !networkAvailable || !Constants.reportEnabled) {
                return;
            }
            try {
                if (upload(encode(queue))) {
                    queue.clear();
                }
            } catch (Exception ex) {
                SdkUtil.logMessageException("upload failed", ex);
            }
        }
    }

    private String encode(List<EventMessage> events) {
        DataTree tree = new DataTree();
        tree.putString("/h/k", SdkSettings.getAppKey());
        tree.putString("/h/c", SdkSettings.getChannel());
        tree.putString("/h/v", Constants.SDK_VERSION);
        tree.putString("/h/s", SessionReporter.getSessionId());
        if (context != null) {
            tree.putString("/h/p", context.getPackageName());
            tree.putString("/h/d", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        for (int i = 0; i < events.size(); i++) {
            EventMessage e = events.get(i);
            String node = "/e|" + (i + 1) + "/";
            tree.putString(node + "c", e.category);
            tree.putString(node + "t", e.tag);
            tree.putLong(node + "v", e.value);
            tree.putBoolean(node + "d", e.pair);
            tree.putBoolean(node + "r", e.cb);
            tree.putLong(node + "p", e.priority);
            tree.putLong(node + "ts", e.time);
        }
        byte[] data = tree.toBytes(null);
        return Base64Encoder.encodeBase64(data, 0, data.length, 0);
    }

    private boolean upload(String body) throws Exception {
        URL url = new URL(SdkSettings.getServerUrl() + "log");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Content-Type", "text/plain; charset=US-ASCII");
            byte[] bytes = body.getBytes("US-ASCII");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();
            int code = conn.getResponseCode();
            InputStream is = conn.getInputStream();
            while (is.read() != -1) {
            }
            is.close();
            SdkUtil.logInfo("upload " + code);
            return code == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }
}
