/*
 * Sends a request with JSON content-type headers and turns the whole response body into the
 * response type through JsonUtil. The body is decoded with the charset named in the response
 * headers and logged as raw text first.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class KDMockHttpRequest<T> extends KDBaseHttpRequest<T> {
	
	private static final String TAG = KDMockHttpRequest.class.getSimpleName();
	/**
	 * Built lazily on the first getHeaders call and shared by every instance. volatile makes the
	 * finished map visible to other threads, and concurrent first calls each build an identical
	 * map, one of which is kept.
	 */
	private static volatile Map<String, String> headerCache;

	public KDMockHttpRequest(int requestCode, Object originObject, String url, Context context,
			Class<T> responseType, Response.ErrorListener errorListener, Response.Listener<T> volleyListener) {
		super(requestCode, originObject, url, context, responseType, errorListener, volleyListener);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if(headerCache == null){
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "*/*");
			headerCache = headers;
		}
		return headerCache;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			PLog.logDebug("com_example_taxi_passenger", "Mock http 返回 -> parsed = " + jsonString);
			T object = null;
			// For Void or void response types nothing is parsed, and success carries a null result
			// with the cache entry taken from the response headers.
			if(this.responseType != Void.class && this.responseType != void.class){
				object = JsonUtil.fromJson(jsonString, this.responseType);
			}
			return (Response<T>) Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
