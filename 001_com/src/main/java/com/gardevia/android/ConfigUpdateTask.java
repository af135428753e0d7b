package com.gardevia.android;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 从统计服务器取在线参数（JSON 对象），逐项保存。
 * @hide
 */
final class ConfigUpdateTask extends BaseTask {

    ConfigUpdateTask() {
        super(0);
    }

    @Override
    public void run() {
        if (!networkAvailable || context == null) {
            return;
        }
        if (SdkSettings.isUpdateOnlyWifi() && !SessionReporter.isWifi(context)) {
            return;
        }
        SdkSettings.setUpdating(true);
        try {
            String key = SdkSettings.getAppKey();
            URL url = new URL(SdkSettings.getServerUrl() + "config?k=" + URLEncoder.encode(key == null ? "" : key, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setUseCaches(SdkSettings.isUseCache());
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("User-Agent", userAgent);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    is.close();
                    JSONObject params = new JSONObject(bos.toString("UTF-8"));
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        SdkSettings.setConfigValue(context, name, params.optString(name));
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        } finally {
            SdkSettings.setUpdating(false);
        }
    }
}
