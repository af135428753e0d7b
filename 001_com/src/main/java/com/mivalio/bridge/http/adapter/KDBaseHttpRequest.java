/*
 * Base Volley request that keeps the caller's body object, response class and success listener,
 * and gives each subclass a network-dependent timeout with no retries. Subclasses supply body and
 * headers; this class turns reply bytes into the response class through JsonUtil and hands the
 * result to the listener on delivery. The body object's KDHttpAnnotation priority doubles as a
 * request code.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivalio.bridge.App;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.NetworkUtils;

import java.io.UnsupportedEncodingException;

/**
 * http 请求封装
 */
public abstract class KDBaseHttpRequest<T> extends Request<T> {
    /**
     * Cached by getRetryPolicy so the network type is checked only once per request.
     */
    private  RetryPolicy retryPolicy = null;
    protected  Object originBody;
    protected Context context;
    protected Class<T> responseType;
    private Response.Listener<T> listener;

    public KDBaseHttpRequest(int method, Object originBody, String url, Context context,
                    Class<T> responseType,Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(method, url, errorListener);
        this.originBody = originBody;
        this.context = context;
        this.listener = listener;
        //设置重连机制
        this.setRetryPolicy(getRetryPolicy());
        this.responseType = responseType;
    }

    /**
     * 获取访问http的重连请求, 超时时间按网络类型决定, 不重试
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // The first call picks a policy and later calls reuse it, so a network change after
        // construction does not change this request's timeout.
        if (retryPolicy != null) {
            return retryPolicy;
        }
        int type = NetworkUtils.getNetworkType(App.getApp());
        switch (type) {
            case NetworkUtils.TYPE_2G:
                // Every policy has zero retries and backoff 1: on 2G a request waits 23000 ms once
                // and then fails, on 3G 18000 ms, and on any other type 10000 ms.
                retryPolicy = new DefaultRetryPolicy(23000, 0, 1f);
                break;
            case NetworkUtils.TYPE_3G:
                retryPolicy = new DefaultRetryPolicy(18000, 0, 1f);
                break;
            case NetworkUtils.TYPE_4G:
                retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);
                break;
            case NetworkUtils.TYPE_WIFI:
                retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);
                break;
            default:
                retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);
                break;
        }
        return retryPolicy;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            PLog.logDebug("com_selnoren_taxi_passenger", "http返回-> parsed = " + parsed);
            T result = null;
            // When the caller asks for Void, the body is logged but not parsed and the listener
            // receives null.
            if (responseType != Void.class && responseType!=void.class) {
                result = JsonUtil.fromJson(parsed, responseType);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Only an unsupported charset is caught here; it is reported as a ParseError.
            return Response.error(new ParseError());
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A request built with a null listener still runs but drops its result.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public Object getOriginBody(){
        return originBody;
    }

    /**
     * 获取请求Code
     */
    protected int getRequestCode() {
        // Gives the body's annotation priority, e.g. 10022 for a login body, or 0 when the body is
        // null or has no annotation.
        int priority = 0;
        if (originBody != null) {
            KDHttpAnnotation annotation = originBody.getClass().getAnnotation(KDHttpAnnotation.class);
            if (annotation != null) {
                priority = annotation.priority();
            }
        }
        return priority;
    }
}
