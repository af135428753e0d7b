/*
 * A Volley HTTP stack that passes each request to its URL rewriter just before it runs, so the
 * rewrite can depend on the request object and not only on its URL. The Context constructors build
 * a KDUrlReWriter themselves. The UrlRewriter constructors keep a typed reference only when the
 * given rewriter is a KDUrlReWriter. With any other rewriter, requests go straight to HurlStack
 * with no binding.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * 扩展自HurlStack，执行请求前把当前请求交给URL重写器
 */
public class KDHurlStack extends HurlStack {
    /**
     * Null when the rewriter passed in is not a KDUrlReWriter, and then performRequest skips the
     * binding step.
     */
    private KDUrlReWriter urlReWriter;

    public KDHurlStack(Context mContext) {
        this(new KDUrlReWriter(mContext));
    }

    public KDHurlStack(Context mContext, SSLSocketFactory sslSocketFactory) {
        this(new KDUrlReWriter(mContext), sslSocketFactory);
    }

    /**
     * The rewriter is handed to HurlStack either way, so a plain UrlRewriter still rewrites URLs,
     * just without knowing the request.
     */
    public KDHurlStack(UrlRewriter urlRewriter) {
        super(urlRewriter);
        if (urlRewriter instanceof KDUrlReWriter) {
            this.urlReWriter = (KDUrlReWriter) urlRewriter;
        }
    }

    public KDHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
        if (urlRewriter instanceof KDUrlReWriter) {
            this.urlReWriter = (KDUrlReWriter) urlRewriter;
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // The request must be bound before super.performRequest runs, since the same rewriter instance serves
        // every request on this stack.
        if (request != null && request instanceof KDBaseHttpRequest) {
            // Other Request subclasses are not bound, and the rewriter keeps whatever request was
            // bound last.
            KDBaseHttpRequest kdHttpRequest = (KDBaseHttpRequest) request;
            if (urlReWriter != null) {
                urlReWriter.setKDHttpRequest(kdHttpRequest);
            }
        }
        return super.performRequest(request, additionalHeaders);
    }

}
