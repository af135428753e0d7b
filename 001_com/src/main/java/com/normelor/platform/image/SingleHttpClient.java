package com.normelor.platform.image;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 图片下载共用的一个 HttpClient.
 */
public class SingleHttpClient {

	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			client = HttpClients.createDefault();
		}
		return client;
	}
}
