package com.alipay.android.mini.lua.scriptable;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.mini.lua.LuaErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;

/**
 * net 表的实现：在后台线程请求，在主线程以（响应内容）调用脚本回调，失败时以 nil 调用。
 */
public class NetScriptable implements INetScriptable {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void get(String url, LuaFunction callback) {
        request(url, null, callback);
    }

    @Override
    public void post(String url, String sgn, LuaFunction callback) {
        request(url, sgn == null ? "" : sgn, callback);
    }

    private void request(final String url, final String body, final LuaFunction callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = fetch(url, body);
                } catch (Exception e) {
                    LuaErrorHandler.handle(e);
                }
                final LuaValue value = result == null ? LuaValue.NIL : LuaValue.valueOf(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.call(value);
                        } catch (Exception e) {
                            LuaErrorHandler.handle(e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("utf-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toString("utf-8");
        } finally {
            conn.disconnect();
        }
    }
}
