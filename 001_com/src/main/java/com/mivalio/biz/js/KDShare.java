/*
 * Lets page JavaScript pass a share configuration as JSON. The parse and the callback are posted
 * to the main looper, so the KDShareJSCallback receiver runs on the UI thread.
 */
package com.mivalio.biz.js;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.util.JsonUtil;

/**
 * android 暴露给js的分享
 */
public class KDShare {
    public interface KDShareJSCallback {
        void onConfigReceived(KDShareConfiguration configuration);
    }

    private KDShareJSCallback callback;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public KDShare(KDShareJSCallback callback) {
        this.callback = callback;
    }

    // 供页面中的js调用
    @JavascriptInterface
    public void share(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty string is dropped. Anything else is parsed and forwarded with no
                // further checks, and a null callback discards the result.
                if (!TextUtils.isEmpty(json)) {
                    KDShareConfiguration configuration = JsonUtil.fromJson(json, KDShareConfiguration.class);
                    if (callback != null) {
                        callback.onConfigReceived(configuration);
                    }
                }
            }
        });
    }
}
