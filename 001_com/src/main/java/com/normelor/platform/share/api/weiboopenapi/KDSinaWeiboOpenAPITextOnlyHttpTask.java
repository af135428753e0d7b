/*
 * Posts the status text and access token as a UTF-8 url-encoded form to the Weibo update endpoint.
 * Failure is reported when the JSON reply has an error key or any step throws, success otherwise.
 */
package com.normelor.platform.share.api.weiboopenapi;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class KDSinaWeiboOpenAPITextOnlyHttpTask extends KDBaseSinaWeiboOpenAPIHttpTask {

	private static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";

	public KDSinaWeiboOpenAPITextOnlyHttpTask(String status, String accessToken, Handler handler) {
		super(status, accessToken, handler);
	}

	@Override
	public void execute() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("access_token", accessToken));

		HttpPost post = new HttpPost(UPDATE_URL);
		// A new client is created for each share and shut down after it.
		HttpClient client = new DefaultHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// The body is read whatever the HTTP status, so an error status whose JSON carries an
			// error key still reports failure.
			String rlt = EntityUtils.toString(client.execute(post).getEntity());
			if (new JSONObject(rlt).has("error")) {
				onFailure();
			} else {
				onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure();
		} finally {
			// Runs on every outcome, releasing the connections of this per-task client.
			client.getConnectionManager().shutdown();
		}
	}

}
