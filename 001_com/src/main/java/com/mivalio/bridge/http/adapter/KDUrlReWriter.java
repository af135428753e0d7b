package com.mivalio.bridge.http.adapter;

import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.HurlStack;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * HurlStack 在打开连接前交给它改写 URL. KDHurlStack 在每次执行前把当前的请求交给它.
 * 专车请求的 body 不带命令号, 代驾网关请求的 body 不带方法名: 由这里按请求的注解加到 URL 上
 * (专车 cmd=priority; 代驾 method, v, 需要登录时再加 token). 其他请求原样返回.
 */
public class KDUrlReWriter implements HurlStack.UrlRewriter {

    private Context context;
    /** Per network thread: one rewriter serves the requests that Volley's threads run at once. */
    private final ThreadLocal<KDBaseHttpRequest> kdHttpRequest = new ThreadLocal<KDBaseHttpRequest>();

    public KDUrlReWriter() {
    }

    public KDUrlReWriter(Context context) {
        this.context = context;
    }

    public void setKDHttpRequest(KDBaseHttpRequest kdHttpRequest) {
        this.kdHttpRequest.set(kdHttpRequest);
    }

    public KDBaseHttpRequest getKDHttpRequest() {
        return kdHttpRequest.get();
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        KDBaseHttpRequest kdHttpRequest = this.kdHttpRequest.get();
        Object body = kdHttpRequest != null ? kdHttpRequest.getOriginBody() : null;
        if (body == null) {
            return originalUrl;
        }
        KDDriveHttpAnnotation driveAnnotation = body.getClass().getAnnotation(KDDriveHttpAnnotation.class);
        if (driveAnnotation != null) {
            String query = "method=" + driveAnnotation.method() + "&v=" + driveAnnotation.version();
            KDPreferenceDrive.DdUser user = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                    .getKDPreferenceDrive().getUserInfo();
            if (driveAnnotation.needAuth() && user != null && user.getToken() != null) {
                query += "&token=" + Uri.encode(user.getToken());
            }
            return appendQuery(originalUrl, query);
        }
        KDHttpAnnotation annotation = body.getClass().getAnnotation(KDHttpAnnotation.class);
        if (annotation != null && annotation.transaction() == KDHttpTransaction.SPECIAL_CAR) {
            return appendQuery(originalUrl, "cmd=" + annotation.priority());
        }
        return originalUrl;
    }

    private static String appendQuery(String url, String query) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
