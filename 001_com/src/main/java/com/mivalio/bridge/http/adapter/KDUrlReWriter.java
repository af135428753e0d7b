package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;

/**
 * HurlStack 在打开连接前交给它改写 URL. KDHurlStack 在每次执行前把当前的请求交给它.
 * 没有改写规则时原样返回.
 */
public class KDUrlReWriter implements HurlStack.UrlRewriter {

    private Context context;
    private KDBaseHttpRequest kdHttpRequest;

    public KDUrlReWriter() {
    }

    public KDUrlReWriter(Context context) {
        this.context = context;
    }

    public void setKDHttpRequest(KDBaseHttpRequest kdHttpRequest) {
        this.kdHttpRequest = kdHttpRequest;
    }

    public KDBaseHttpRequest getKDHttpRequest() {
        return kdHttpRequest;
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        return originalUrl;
    }
}
