/*
 * Volley request that sends its body object as a flat JSON map and unwraps a reply envelope of
 * code, msg and data. getBody copies each non-null declared field under its JsonProperty key or
 * field name, URL-encoding String values first. getHeaders adds the URL-encoded JSON of the public
 * riskObject to fixed JSON headers. On reply, code 200 parses data into the response class with
 * JacksonUtils, and any other code becomes a DriveError with the code and msg.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivalio.biz.utils.JacksonUtils;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;
import org.json.JSONObject;

/**
 * 快车http 请求封装
 */
public class KDDriveHttpRequest<T> extends KDBaseHttpRequest<T> {
    private static final String TAG = KDDriveHttpRequest.class.getSimpleName();
    /**
     * Per instance, unlike the commercial request's static map, so the extra header written in
     * getHeaders stays with this request.
     */
    private Map<String, String> headers;

    /**
     * Public, so callers may replace it before sending; its toJson output is read afresh on each
     * getHeaders call.
     */
    public RiskObject riskObject=new RiskObject();

    public KDDriveHttpRequest(int method, Object originBody, String url, Context context,
                              Class<T> responseType, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(method, originBody, url, context, responseType, errorListener, listener);
        headers = new HashMap<String, String>();
        headers.put("Cache-Control", "no-cache");
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // 附加风控信息
        headers.put("kopds", encodeUrl(riskObject.toJson()));
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] array = null;
        try {
            Map<String, Object> srcMap = buildFieldMap();
            // buildFieldMap never returns null, so this check always passes and a null body object
            // yields the JSON of an empty map.
            if (srcMap != null) {
                String body = JsonUtil.toJson(srcMap);
                PLog.logDebug(KDDriveHttpRequest.TAG, "http drive request body" + getPrintMark() + " :" + body);
                array = body.getBytes("UTF-8");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Tags log lines with the body class and this request's hash code, e.g.
     * <AccountLoginRequest(12345)>, so request and reply logs can be matched; gives null with no
     * body object.
     */
    private String getPrintMark() {
        Object object = getOriginBody();
        if (object != null) {
            return "<" + object.getClass().getSimpleName() + "(" + hashCode() + ")" + ">";
        } else {
            return null;
        }

    }

    private String encodeUrl(String url) {
        try {
            // URLEncoder turns spaces into "+" and reserved characters into %XX, so "a b&c"
            // becomes "a+b%26c"; on failure the input is logged and returned unchanged.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            PLog.logError(TAG, "" + e.getMessage());
        }
        return url;
    }

    /**
     * 快车特殊处理 data:{}
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> resp;
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            PLog.logDebug("com_selnoren_taxi_passenger", "http drive response" + getPrintMark() + " :" + parsed);
            JSONObject root = new JSONObject(parsed);
            int code = root.getInt("code");
            if (code == 200) {
                // optString gives "" for a missing data member, which is swapped for "{}" so an
                // empty object is parsed instead.
                String dataJson = root.optString("data");
                String json = "{}";
                if (!TextUtils.isEmpty(dataJson)){
                    json = dataJson;
                }
                resp=Response.success(JacksonUtils.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // The server code and msg travel to the error listener; a missing msg throws here
                // and ends as ParseError.
                resp = Response.error(new DriveError(root.getInt("code"), root.getString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Response.error(new ParseError());
        }
        return resp;
    }

    private Map<String, Object> buildFieldMap() throws IllegalAccessException, IllegalArgumentException {
        Map<String, Object> srcMap = new HashMap<String, Object>();
        if (originBody != null) {
            Class<?> clazz = originBody.getClass();
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    fields[i].setAccessible(true);
                    String destKey = fields[i].getName();
                    if (fields[i].isAnnotationPresent(JsonProperty.class)) {
                        destKey = fields[i].getAnnotation(JsonProperty.class).value();
                    }
                    Class<?> clz = fields[i].getType();
                    Field src = fields[i];
                    Object value;
                    // Strings are URL-encoded before JSON serialization, so "a b" is sent as "a+b"
                    // inside the JSON; other values go in unchanged, and null fields are left out.
                    if (clz == String.class) {
                        value = src.get(originBody);
                        if (value != null) {
                            srcMap.put(destKey, encodeUrl(value.toString()));
                        }
                    } else {
                        value = src.get(originBody);
                        if (value != null) {
                            srcMap.put(destKey, value);
                        }
                    }
                }
            }
        }
        return srcMap;
    }
}
