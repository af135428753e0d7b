/*
 * Volley request that sends its body object as JSON and reads every reply as a
 * FetchCommercialConfigResponse. The body is serialized by a fresh Jackson mapper on each getBody
 * call, skipping null fields, and all instances return the same fixed JSON headers.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivalio.bridge.http.commercial.response.FetchCommercialConfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * http 请求封装
 */
public class KDCommercialHttpRequest<T> extends KDBaseHttpRequest<T> {
    private static final String TAG=KDCommercialHttpRequest.class.getSimpleName();

    /**
     * One static map shared by all instances; anything added to the map returned by getHeaders
     * shows up on every later request of this class.
     */
    private static Map<String, String> headers;
    static {
        headers= new HashMap<String, String>();
        headers.put("Cache-Control", "no-cache");
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
    }

    public KDCommercialHttpRequest(int method, Object originBody, String url, Context context,
                                   Class responseType,Response.ErrorListener errorListener, Response.Listener responseListener) {
        super(method, originBody, url, context, responseType, errorListener, responseListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] array = null;
        try {
            StringWriter writer = new StringWriter();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
            // NON_NULL inclusion drops null fields, so a body with only mob set gives
            // {"mob":"..."} and nothing for the other fields.
            mapper.writeValue(mapper.getJsonFactory().createJsonGenerator(writer), originBody);
            String body = writer.getBuffer().toString();
            PLog.logDebug("com_selnoren_taxi_passenger", "专车http请求 -> :" + body);
            array = body.getBytes("UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            PLog.logDebug(TAG, "commercial resp json:" + parsed);
            T result = null;
            // The reply is always decoded as FetchCommercialConfigResponse and cast to T
            // unchecked, so the constructor's responseType plays no part here.
            result = (T) JsonUtil.fromJson(parsed,FetchCommercialConfigResponse.class);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError());
        }
    }
}
