/*
 * Volley request that turns its body object into a signed form body for the passport service. Each
 * declared field of a numeric, char or String type goes into a JSON map, the JSON is signed
 * through Signature.sign, and the body becomes q plus sig. The body class must carry the passport
 * annotation; a stream of UP_STREAM yields no body at all. Headers come from one empty static map,
 * and replies are parsed by the base class.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.passport.HttpParams;
import com.mivalio.bridge.util.passport.Signature;
import com.mivalio.bridge.util.passport.TextUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通行证 http 请求封装
 */
public class KDDidiPassportHttpRequest<T> extends KDBaseHttpRequest<T> {

    /**
     * Empty and static, so these requests add no headers of their own; the content type comes from
     * Volley's getBodyContentType, which by default is form-encoded UTF-8.
     */
    private static Map<String, String> defaultHeaders;
    static {
        defaultHeaders= new HashMap<String, String>();
    }

    public KDDidiPassportHttpRequest(int method, Object originBody, String url, Context context,
                                     Class<T> responseType,Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(method, originBody, url, context, responseType, errorListener, listener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return defaultHeaders;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A reflection or encoding failure is reported as an AuthFailureError.
        byte[] array = null;
        try {
            String query = buildSignedQuery();
            // A null query, from the UP_STREAM case, leaves the body null so the request is sent
            // without one; a null body object instead gives an empty string and a zero-length
            // array.
            if (query != null) {
                array = query.getBytes("UTF-8");
            }
        } catch (IllegalAccessException e) {
            throw new AuthFailureError("Failed to build request body", e);
        } catch (IllegalArgumentException e) {
            throw new AuthFailureError("Failed to build request body", e);
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError("Failed to build request body", e);
        }
        return array;
    }
    /**
     * Builds "q=<json>&sig=<signature>". The JSON maps each field's JsonProperty value, or else
     * its field name, to the field's value. The signature covers only the q parameter. Example: a
     * single field "mob" holding "138" gives q={"mob":"138"}&sig=<sig>, with the JSON URL-encoded.
     */
    private String buildSignedQuery() throws IllegalAccessException, IllegalArgumentException {
        String signedQuery= "";
        if (originBody != null) {
            Class<?> clazz = originBody.getClass();
            DidiPassportHttpAnnotation annotation =
                    clazz.getAnnotation(DidiPassportHttpAnnotation.class);
            // Every body class sent this way must carry the annotation, because it is read here
            // without a null check.
            DidiPassportHttpAnnotation.Stream stream = annotation.stream();
            //上行信息
            if(DidiPassportHttpAnnotation.Stream.UP_STREAM.equals(stream)){
                return null;
            }
            Field[] fields = clazz.getDeclaredFields();
            Map<String,Object> destMap=new HashMap<String, Object>();
            if(fields!=null && fields.length>0) {
                for (int i = 0; i < fields.length; i++) {
                    // setAccessible lets private bean fields be read directly, so getters are
                    // never called and any logic in them is bypassed.
                    fields[i].setAccessible(true);
                    String destKey = fields[i].getName();
                    // The JsonProperty value replaces the field name, e.g. a field
                    // verificationCode annotated "verify" is stored under "verify".
                    if (fields[i].isAnnotationPresent(JsonProperty.class)) {
                        destKey = fields[i].getAnnotation(JsonProperty.class).value();
                    }
                    Field src=fields[i];
                    // Only the types tested below are copied; boolean fields, arrays and nested
                    // objects match no branch and are dropped.
                    Class<?> valueType = fields[i].getType();
                    // Numeric and char fields, primitive or boxed, go in as their boxed values; a
                    // null boxed field is stored as null.
                    if (valueType == int.class || valueType == Integer.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == float.class || valueType == Float.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == double.class || valueType == Double.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == long.class || valueType == Long.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == byte.class || valueType == Byte.class) {
                        destMap.put(destKey, src.get(originBody));
                    }else if (valueType == char.class || valueType == Character.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == short.class || valueType == Short.class) {
                        destMap.put(destKey, src.get(originBody));
                    }
                    else if (valueType == String.class) {
                        destMap.put(destKey, String.valueOf(src.get(originBody)));
                    }
                }
            }
            // Key order inside the JSON follows HashMap iteration, not field order; this does no
            // harm, since the exact string that is signed is the one that is sent.
            HttpParams params = HttpParams.create();
            String topJson = JsonUtil.toJson(destMap);
            params.put("q",topJson);
            String sig = Signature.sign(params);
            StringBuilder str = new StringBuilder();
            // The body is a form: topJson is signed as it is and goes out URL-encoded.
            str.append("q").append("=").append(TextUtil.urlEncode(topJson));
            // sig is appended exactly as Signature.sign returns it, with no URL encoding, unlike
            // q.
            str.append("&").append("sig").append("=").append(sig);
            signedQuery= str.toString();
        }
        return signedQuery;
    }
}
