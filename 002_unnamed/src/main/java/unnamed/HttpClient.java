package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于HttpURLConnection的异步请求：在子线程执行，结果在主线程回调
 */
public class HttpClient {
    private RequestConfig config;

    public void setConfig(RequestConfig config) {
        this.config = config;
    }

    public void request(HttpRequest.Method method, String url, ResponseHandler handler) {
        requestWithParams(method, url, null, handler);
    }

    public void requestWithParams(final HttpRequest.Method method, final String url,
            final RequestParams params, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, handler);
            }
        }).start();
    }

    /**
     * 把url下载到path
     */
    public DownloadHandler download(String url, String path, ResponseHandler handler) {
        return new Downloader().download(url, path, false, handler);
    }

    private void execute(HttpRequest.Method method, String url, RequestParams params,
            final ResponseHandler handler) {
        RequestConfig cfg = config != null ? config : RequestConfig.getDefault();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(cfg.connectTimeout);
            conn.setReadTimeout(cfg.readTimeout);
            conn.setRequestMethod(method.name());
            if (params != null && params.getContentType() != null) {
                conn.setRequestProperty("Content-Type", params.getContentType());
            }
            if (method == HttpRequest.Method.POST && params != null && params.getEntity() != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    params.getEntity().writeTo(out);
                } finally {
                    out.close();
                }
            }
            final int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final String body = in == null ? "" : readText(in);
            if (code >= 200 && code < 300) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(new DownloadStatus(body));
                    }
                });
            } else {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(new DownloadError(code), body);
                    }
                });
            }
        } catch (final IOException e) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure(new DownloadError(0), String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
