/*
 * Posts a text-only status to the Weibo update endpoint with Apache HttpClient, sending the status
 * and the access token as a UTF-8 URL-encoded form. The reply body is parsed as JSON: an "error"
 * key or any exception reports failure, and anything else reports success. The client is shut down
 * afterwards in every case.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class KDSinaWeiboOpenAPITextOnlyHttpTask extends KDBaseSinaWeiboOpenAPIHttpTask {
	
	public KDSinaWeiboOpenAPITextOnlyHttpTask(String status,
			String accessToken, Handler handler) {
		super(status, accessToken, handler);
	}

	@Override
	public void performRequest() {
		List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("status", status));
		parameters.add(new BasicNameValuePair("access_token", accessToken));
		
		HttpPost httpPost = new HttpPost("https://api.weibo.com/2/statuses/update.json");
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// UTF-8 encoding lets non-ASCII status text through.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// The HTTP status code is not read; a failed call is noticed only through an "error"
			// key or a failure to parse the body.
			String resultString = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonResultObject = new JSONObject(resultString);
			if (jsonResultObject.has("error")) {
				notifyFailure();
			} else {
				notifySuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure();
		} finally {
			// A new client is made for each request, so shutting down its connection manager frees
			// that request's connections.
			httpClient.getConnectionManager().shutdown();
		}
		
	}
}
