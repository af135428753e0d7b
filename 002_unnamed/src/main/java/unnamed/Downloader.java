package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在子线程把url下载到文件。autoResume时从已有文件的长度处续传(Range)；
 * 服务器对续传答416时按失败回调，错误码416
 */
public class Downloader {

    public DownloadHandler download(final String url, final String path, final boolean autoResume,
            final ResponseHandler callback) {
        final DownloadHandler handler = new DownloadHandler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doDownload(url, path, autoResume, callback, handler);
            }
        });
        handler.setThread(thread);
        thread.start();
        return handler;
    }

    private void doDownload(String url, String path, boolean autoResume,
            final ResponseHandler callback, DownloadHandler handler) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final File file = new File(path);
        HttpURLConnection conn = null;
        try {
            long existing = (autoResume && file.exists()) ? file.length() : 0L;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                postFailure(callback, new DownloadError(code), conn.getResponseMessage());
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0L;
            long length = conn.getContentLength();
            final long total = length < 0 ? -1L : current + length;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastPost = 0L;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (handler.isStopped()) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 100) {
                        lastPost = now;
                        postProgress(callback, total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (handler.isStopped()) {
                postCancelled(callback);
                return;
            }
            postProgress(callback, total, current);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new DownloadStatus(file));
                }
            });
        } catch (IOException e) {
            if (handler.isStopped()) {
                postCancelled(callback);
            } else {
                postFailure(callback, new DownloadError(0), e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void postProgress(final ResponseHandler callback, final long total, final long current) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(total, current, false);
            }
        });
    }

    private static void postCancelled(final ResponseHandler callback) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    private static void postFailure(final ResponseHandler callback, final DownloadError error, final String msg) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, msg);
            }
        });
    }
}
